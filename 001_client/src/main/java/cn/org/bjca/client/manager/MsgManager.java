package cn.org.bjca.client.manager;

import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Builds the request messages of one application and exchanges them with the server of a group
 * over TCP, one connection a request. The byte form is MessageEntity's.
 */
public class MsgManager {

	private final String appName;

	public MsgManager(String appName) {
		this.appName = appName;
	}

	/** One parameter for each argument: byte[], String, Integer or Boolean; null stays in place. */
	public ArrayList<ParamEntity> makeParamList(Object... params) {
		ArrayList<ParamEntity> list = new ArrayList<ParamEntity>();
		for (Object p : params) {
			if (p instanceof String) {
				list.add(new ParamEntity((String) p));
			} else if (p instanceof Integer) {
				list.add(new ParamEntity((Integer) p));
			} else if (p instanceof Boolean) {
				list.add(new ParamEntity((Boolean) p));
			} else {
				list.add(new ParamEntity((byte[]) p));
			}
		}
		return list;
	}

	/** Sends the request to the group's server and returns its reply. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public MessageEntity sendAndReceiveMsg(String groupName, int code, ArrayList paramList) throws SVSConnectException {
		InetSocketAddress address = GroupManager.getAddress(groupName);
		if (address == null) {
			throw new SVSConnectException("exchange data with server error: unknown group " + groupName);
		}
		Socket socket = new Socket();
		try {
			socket.connect(address, GroupManager.getTimeout());
			socket.setSoTimeout(GroupManager.getTimeout());
			new MessageEntity(appName, groupName, code, paramList).writeRequest(socket.getOutputStream());
			return MessageEntity.readReply(socket.getInputStream());
		} catch (Exception e) {
			throw new SVSConnectException("exchange data with server error: " + address + " " + e);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				// already closed
			}
		}
	}
}
