package com.norvilix.androidapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// The hero card showing one entry of `GREETINGS`; its callback advances
// to the next entry, wrapping around at the end.
internal class HeroItem(private val heroIndex: MutableState<Int>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The index must start inside GREETINGS; the callback's modulo keeps it there, e.g. with 3
        // entries, 2 steps back to 0.
        HeroCard(
            GREETINGS[heroIndex.value],
            { heroIndex.value = (heroIndex.value + 1) % GREETINGS.size },
        )
    }
}
