-- XMPP server for the admin XMPP test: plain authentication on localhost, no encryption.
pidfile = "/tmp/talbetor-prosody/prosody.pid"
data_path = "/tmp/talbetor-prosody/data"
log = { info = "/tmp/talbetor-prosody/prosody.log" }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
certificates = "/etc/prosody/certs"
VirtualHost "localhost"
