#!/usr/bin/env bash
# Run by Maven before compiling, as Maven puts no AAR on a class path: copies the androidx AARs, unpacks
# their classes into target/classes, links their res and the app's into target/app.apk (Debian's aapt)
# and compiles the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar $t/gen $t/classes
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
  # One line a group and version: the AARs, and the jars they need (@jar).
  while read -r g v artifacts; do
    for a in $artifacts; do
      type=aar && [[ $a == *@jar ]] && type=jar
      echo "<dependency><groupId>$g</groupId><artifactId>${a%@jar}</artifactId><version>$v</version><type>$type</type>"
      echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done
  done <<'LIST'
androidx.compose.ui 1.7.6 ui-android ui-geometry-android ui-graphics-android ui-text-android ui-unit-android ui-util-android ui-test-android ui-test-junit4-android
androidx.compose.foundation 1.7.6 foundation-android foundation-layout-android
androidx.compose.animation 1.7.6 animation-android animation-core-android
androidx.compose.runtime 1.7.6 runtime-android runtime-saveable-android
androidx.compose.material 1.7.6 material-icons-core-android material-ripple-android
androidx.compose.material3 1.3.1 material3-android
androidx.activity 1.9.3 activity activity-compose
androidx.lifecycle 2.8.7 lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-viewmodel-android lifecycle-viewmodel-savedstate lifecycle-livedata-core lifecycle-process lifecycle-common-jvm@jar
androidx.core 1.13.1 core core-ktx
androidx.savedstate 1.2.1 savedstate
androidx.emoji2 1.3.0 emoji2
androidx.customview 1.0.0 customview-poolingcontainer
androidx.arch.core 2.2.0 core-runtime core-common@jar
androidx.annotation 1.8.1 annotation-jvm@jar
androidx.annotation 1.4.0 annotation-experimental
androidx.collection 1.4.4 collection-jvm@jar collection-ktx@jar
androidx.concurrent 1.1.0 concurrent-futures@jar
androidx.autofill 1.0.0 autofill
androidx.graphics 1.0.1 graphics-path
androidx.interpolator 1.0.0 interpolator
androidx.startup 1.1.1 startup-runtime
androidx.tracing 1.0.0 tracing
androidx.versionedparcelable 1.1.1 versionedparcelable
androidx.test 1.5.0 core
androidx.test 1.8.0 monitor
androidx.test 1.0.1 annotation
androidx.test.ext 1.1.5 junit
androidx.test.espresso 3.5.0 espresso-core espresso-idling-resource
androidx.test.services 1.4.2 storage
org.hamcrest 1.3 hamcrest-library@jar
LIST
  echo '</dependencies></project>'
} > $t/aars.pom
mvn -B -q -f $t/aars.pom dependency:copy-dependencies -DoutputDirectory=aar
res=() pkgs=()
for f in $t/aar/*.jar; do unzip -qo "$f" -d $t/classes; done
for f in $t/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g; /android:lStar/d' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.apk -m -J $t/gen \
  --custom-package "${pkgs[0]}" --extra-packages "$extra"
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
