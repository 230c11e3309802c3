package com.zendenia.core.agent.services;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Listens on an agent's service UDP port for "agentUuid:serviceId" messages and wakes that
 * service; sends such messages to other agents.
 */
public class ServiceUdpListener {

	private static final char SEPARATOR = ':';

	private final ObjAgent agent;
	private DatagramSocket socket;

	public ServiceUdpListener(ObjAgent agent) {
		this.agent = agent;
	}

	/**
	 * Opens the agent's service UDP port and starts receiving on a daemon thread.
	 */
	public synchronized void start() throws AgileException {
		final DatagramSocket listening;
		try {
			listening = new DatagramSocket(agent.getServiceUdpPort());
		} catch (SocketException e) {
			throw new AgileException("Cannot listen on UDP port " + agent.getServiceUdpPort() + " for agent " + agent.getName(), e);
		}
		socket = listening;
		Thread thread = new Thread(() -> listen(listening), "ServiceUdpListener " + agent.getName());
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	public synchronized boolean isListening() {
		return socket != null && !socket.isClosed();
	}

	public ObjAgent getAgent() {
		return agent;
	}

	private void listen(DatagramSocket listening) {
		byte[] buffer = new byte[512];
		while (!listening.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				listening.receive(packet);
			} catch (IOException e) {
				if (!listening.isClosed()) {
					fetchLogProvider().logError(e);
				}
				continue;
			}
			String message = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8).trim();
			int separator = message.indexOf(SEPARATOR);
			if (separator > 0 && message.substring(0, separator).equals(agent.getUuid())) {
				App.getServiceTimerMgr().wakeService(agent.getUuid(), message.substring(separator + 1));
			}
		}
	}

	/**
	 * Wakes the event's service on each of its agents.
	 */
	public void sendUdpMessage(ServiceUdpEvent event) {
		for (ObjAgent target : event.getAgents()) {
			App.getServiceTimerMgr().sendMessageToService(event.getServiceId(), target, null);
		}
	}

	/**
	 * Sends one message to the service UDP port of the agent, on the host its daemon runs on
	 * (this host when unknown).
	 */
	public static void send(ObjAgent agent, String serviceId) throws IOException {
		InetAddress address = agent.getDaemonHostname() == null ? InetAddress.getLoopbackAddress()
				: InetAddress.getByName(agent.getDaemonHostname());
		byte[] data = (agent.getUuid() + SEPARATOR + serviceId).getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket sender = new DatagramSocket()) {
			sender.send(new DatagramPacket(data, data.length, address, agent.getServiceUdpPort()));
		}
	}

	private static ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(ServiceUdpListener.class);
	}
}
