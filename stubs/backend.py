#!/usr/bin/env python3
"""Stand-in for the app's own backend, which can't be had here: the envelope contract of Api.kt,
served from memory on loopback. Usage: python3 stubs/backend.py [PORT]   (PORT defaults to 8080)"""
import json
import sys
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import parse_qs, urlparse

LIMITS = {"nickname": 24, "message": 120}
greetings = []
lock = Lock()


def now():
    return datetime.now(timezone.utc).isoformat(timespec="seconds")


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, data=None, code=None, message=None):
        body = {"ok": True, "data": data} if code is None else \
            {"ok": False, "error": {"code": code, "message": message}}
        raw = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def not_found(self):
        self.reply(404, code="not_found", message="没有这个接口")

    def do_GET(self):
        url = urlparse(self.path)
        with lock:
            if url.path == "/api/meta":
                return self.reply(200, {
                    "app_name": "norvilix", "env": "stub", "db_ready": True, "server_time": now(),
                    "greeting_total": len(greetings),
                    "language_total": len({g["lang"] for g in greetings}),
                })
            if url.path == "/api/greetings":
                limit = int(parse_qs(url.query).get("limit", ["20"])[0])
                return self.reply(200, {"items": greetings[::-1][:limit]})
        self.not_found()

    def do_POST(self):
        if urlparse(self.path).path != "/api/greetings":
            return self.not_found()
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        fields = {k: str(body.get(k, "")).strip() for k in ("nickname", "message", "lang")}
        for name, most in LIMITS.items():
            if not fields[name] or len(fields[name]) > most:
                return self.reply(400, code="invalid_" + name, message=f"{name} 不能为空，且最多 {most} 个字")
        with lock:
            greeting = dict(fields, id=len(greetings) + 1, lang=fields["lang"] or "zh", created_at=now())
            greetings.append(greeting)
        self.reply(201, greeting)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
