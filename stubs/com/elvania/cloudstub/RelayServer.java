// A stand-in for the restaurant's socket.io relay server, which cannot be had here: netty-socketio on 127.0.0.1, passing the app's events between a restaurant's devices.
package com.elvania.cloudstub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.net.ServerSocket;
import java.util.Map;

/**
 * Each device joins the rooms its connect query names: its restaurant (restRoomKey) and itself
 * (userIdRoomKey). An answer (apiRespEvent) goes to the asking device's room; a request or a
 * customer-facing tablet's command or event goes to the rest of the restaurant's room.
 */
public class RelayServer {
	private final SocketIOServer server;

	private RelayServer(SocketIOServer server) {
		this.server = server;
	}

	/** Port 0 takes a free port. */
	public static RelayServer start(int port) throws Exception {
		if (port == 0) {
			ServerSocket free = new ServerSocket(0);
			port = free.getLocalPort();
			free.close();
		}
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(port);
		SocketIOServer server = new SocketIOServer(config);
		server.addConnectListener(client -> {
			client.joinRoom(client.getHandshakeData().getSingleUrlParam("restRoomKey"));
			client.joinRoom(client.getHandshakeData().getSingleUrlParam("userIdRoomKey"));
		});
		for (String event : new String[] {"apiReqEvent", "sendCustFacCmd", "receiveCustFacEvents"}) {
			server.addEventListener(event, Map.class, (client, data, ack) ->
					server.getRoomOperations(String.valueOf(data.get("restRoomKey"))).sendEvent(event, client, data));
		}
		server.addEventListener("apiRespEvent", Map.class, (client, data, ack) ->
				server.getRoomOperations(String.valueOf(data.get("userIdRoomKey"))).sendEvent("apiRespEvent", data));
		server.start();
		return new RelayServer(server);
	}

	public int getPort() {
		return server.getConfiguration().getPort();
	}

	public void stop() {
		server.stop();
	}

	public static void main(String[] args) throws Exception {
		RelayServer relay = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Socket.io relay stand-in listening on http://127.0.0.1:" + relay.getPort());
	}
}
