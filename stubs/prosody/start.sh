#!/usr/bin/env bash
# Starts the chat server (prosody) in the background with this folder's config, unless it already listens.
dir=$(cd "$(dirname "$0")" && pwd)
mkdir -p /tmp/kplus-prosody
(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
nohup prosody --config "$dir/prosody.cfg.lua" -F >/tmp/kplus-prosody/stdout.log 2>&1 &
for i in $(seq 1 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
cat /tmp/kplus-prosody/stdout.log /tmp/kplus-prosody/prosody.log >&2; exit 1
