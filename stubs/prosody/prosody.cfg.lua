-- The chat server the app talks to in tests and the start command: Debian's prosody, on this machine only.
run_as_root = true
pidfile = "/tmp/kplus-prosody/prosody.pid"
data_path = "/tmp/kplus-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
plugin_paths = { CFG_CONFIGDIR }
modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "presence", "message", "iq", "member_route" }
modules_disabled = { "s2s" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
log = { info = "/tmp/kplus-prosody/prosody.log" }
VirtualHost "chat.kplus.test"
