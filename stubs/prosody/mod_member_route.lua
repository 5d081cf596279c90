-- Routing of the app builder's chat server: a message to m<member>@host reaches that member's app sessions,
-- logged in as kill#m<member>$app$<sn>, with its "to" unchanged (XmppService accepts only that).
local host_sessions = prosody.hosts[module.host].sessions;

module:hook("message/bare", function(event)
	local node = require "util.jid".split(event.stanza.attr.to);
	if not (node and node:match("^m%d+$")) then return; end
	local prefix, sent = "kill#" .. node .. "$app$", nil;
	for username, user in pairs(host_sessions) do
		if username:sub(1, #prefix) == prefix then
			for _, session in pairs(user.sessions) do
				session.send(event.stanza);
				sent = true;
			end
		end
	end
	return sent;
end, 10);
