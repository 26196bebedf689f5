#!/usr/bin/env python3
"""Stand-in, on this machine, for the sites the downloaders call, which cannot be reached here:
fchat.vn's link resolver (Facebook and Twitter, read by CrawLink), qload.info's TikTok page (read
by TikTokApiImpl) and the video files they link to.

A link with a video id (its longest run of digits) resolves to /video/<id>.mp4 on the same host,
whose bytes are made from that id; a link without one gets a page with no video link.
Serves HTTPS on 127.0.0.1:443 with a self-signed certificate for those hosts, made on first start
in stubs/out/ with the Java trust store that the tests and the README's start command use;
stubs/hosts points the host names here.
"""
import os
import re
import ssl
import subprocess
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "out")
HOSTS = ("fchat.vn", "qload.info")


def video_bytes(video_id):
    return ((video_id + "\n") * (65536 // (len(video_id) + 1))).encode()


def page(host, query):
    ids = re.findall(r"\d+", unquote(query.partition("=")[2]))
    link = ""
    if ids:
        video_id = max(ids, key=len)
        link = '<a href="https://%s/video/%s.mp4">Download</a>' % (host, video_id)
    return '<html><body><div class="video_link">%s</div></body></html>' % link


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = urlsplit(self.path)
        host = (self.headers.get("Host") or HOSTS[0]).split(":")[0]
        video = re.fullmatch(r"/video/(\d+)\.mp4", parts.path)
        if video:
            body, kind = video_bytes(video.group(1)), "video/mp4"
        elif parts.path in ("/globalaction/facebook_download_video", "/ru/download/"):
            body, kind = page(host, parts.query).encode(), "text/html; charset=utf-8"
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def certificate():
    cert, key = os.path.join(OUT, "cert.pem"), os.path.join(OUT, "key.pem")
    if not os.path.exists(cert):
        os.makedirs(OUT, exist_ok=True)
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-keyout", key, "-out", cert, "-subj", "/CN=" + HOSTS[0],
                        "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS)],
                       check=True, capture_output=True)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", cert,
                        "-keystore", os.path.join(OUT, "truststore.p12"), "-storetype", "PKCS12",
                        "-storepass", "changeit"], check=True, capture_output=True)
    return cert, key


if __name__ == "__main__":
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(*certificate())
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
