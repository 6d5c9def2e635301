/*
 * Stand-in for the signing-server protocol library's MessageEntity, which no registry serves.
 * Written from the calls the client makes. The byte layout below is this project's own; the
 * client (MsgManager) and the signing-server stand-in both read and write it through this class.
 */
package cn.org.bjca.tcp.bean;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A request or a reply of the signing server. All numbers are big-endian.
 * <pre>
 * request:  int length of the rest
 *           int n, n bytes UTF-8 app name
 *           int n, n bytes UTF-8 group name ("svs", "tss"; n = -1 when null)
 *           int command code
 *           int count of parameters, then each parameter:
 *               byte type: 0 null | 1 byte[] | 2 String | 3 int | 4 boolean
 *               byte[] and String: int n, n bytes (String as UTF-8)
 *               int: 4 bytes; boolean: 1 byte (1/0); null: nothing
 * reply:    int length of the rest
 *           int state id (0 = success)
 *           int n, n bytes body (n = -1 when the body is null)
 * </pre>
 */
public class MessageEntity {

    private String appName;
    private String groupName;
    private int bizCode;
    private List<ParamEntity> params = new ArrayList<ParamEntity>();
    private int stateId;
    private byte[] paramBody;

    public MessageEntity(String appName, String groupName, int bizCode, List<ParamEntity> params) {
        this.appName = appName;
        this.groupName = groupName;
        this.bizCode = bizCode;
        if (params != null) {
            this.params = params;
        }
    }

    public MessageEntity(int stateId, byte[] paramBody) {
        this.stateId = stateId;
        this.paramBody = paramBody;
    }

    public String getAppName() {
        return appName;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getBizCode() {
        return bizCode;
    }

    public List<ParamEntity> getParams() {
        return params;
    }

    public int getStateId() {
        return stateId;
    }

    public byte[] getParamBody() {
        return paramBody;
    }

    public void writeRequest(OutputStream os) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        writeBytes(out, appName == null ? null : appName.getBytes(StandardCharsets.UTF_8));
        writeBytes(out, groupName == null ? null : groupName.getBytes(StandardCharsets.UTF_8));
        out.writeInt(bizCode);
        out.writeInt(params.size());
        for (ParamEntity p : params) {
            p.write(out);
        }
        frame(os, buf.toByteArray());
    }

    public static MessageEntity readRequest(InputStream is) throws IOException {
        DataInputStream in = unframe(is);
        if (in == null) {
            return null;
        }
        byte[] app = readBytes(in);
        byte[] group = readBytes(in);
        int code = in.readInt();
        int count = in.readInt();
        List<ParamEntity> list = new ArrayList<ParamEntity>();
        for (int i = 0; i < count; i++) {
            list.add(ParamEntity.read(in));
        }
        return new MessageEntity(app == null ? null : new String(app, StandardCharsets.UTF_8),
                group == null ? null : new String(group, StandardCharsets.UTF_8), code, list);
    }

    public void writeReply(OutputStream os) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(stateId);
        writeBytes(out, paramBody);
        frame(os, buf.toByteArray());
    }

    public static MessageEntity readReply(InputStream is) throws IOException {
        DataInputStream in = unframe(is);
        if (in == null) {
            throw new IOException("connection closed before the reply");
        }
        int state = in.readInt();
        return new MessageEntity(state, readBytes(in));
    }

    private static void frame(OutputStream os, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(os);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /** Reads one frame; null when the stream ends before a new frame begins. */
    private static DataInputStream unframe(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        int first = in.read();
        if (first < 0) {
            return null;
        }
        int len = (first << 24) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
        byte[] body = new byte[len];
        in.readFully(body);
        return new DataInputStream(new java.io.ByteArrayInputStream(body));
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        if (b == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(b.length);
            out.write(b);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }
}
