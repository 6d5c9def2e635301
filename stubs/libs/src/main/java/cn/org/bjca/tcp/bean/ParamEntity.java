/*
 * Stand-in for the signing-server protocol library's ParamEntity, which no registry serves.
 * Written from the calls the client makes; the wire form is described in MessageEntity.
 */
package cn.org.bjca.tcp.bean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One typed parameter of a request: byte[], String, int or boolean. A null byte[] or String is
 * kept as a parameter of type NULL, so the position of every parameter is preserved.
 */
public class ParamEntity {

    public static final byte NULL = 0;
    public static final byte BYTES = 1;
    public static final byte STRING = 2;
    public static final byte INT = 3;
    public static final byte BOOLEAN = 4;

    private final byte type;
    private final Object value;

    public ParamEntity(byte[] value) {
        this(value == null ? NULL : BYTES, value);
    }

    public ParamEntity(String value) {
        this(value == null ? NULL : STRING, value);
    }

    public ParamEntity(int value) {
        this(INT, value);
    }

    public ParamEntity(boolean value) {
        this(BOOLEAN, value);
    }

    private ParamEntity(byte type, Object value) {
        this.type = type;
        this.value = value;
    }

    public byte getType() {
        return type;
    }

    /** The value as bytes: a String as UTF-8, an int as 4 bytes big-endian, a boolean as 1/0. */
    public byte[] getBytes() {
        switch (type) {
            case BYTES:
                return (byte[]) value;
            case STRING:
                return ((String) value).getBytes(StandardCharsets.UTF_8);
            case INT:
                int v = (Integer) value;
                return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
            case BOOLEAN:
                return new byte[]{(byte) (((Boolean) value) ? 1 : 0)};
            default:
                return null;
        }
    }

    /** The value as text: a String as itself, bytes read as UTF-8, numbers and booleans printed. */
    public String getString() {
        if (type == BYTES) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value == null ? null : value.toString();
    }

    /** The value as an int: an int as itself, 4 bytes as big-endian, text parsed as decimal. */
    public int getInt() {
        if (type == INT) {
            return (Integer) value;
        }
        if (type == BYTES && ((byte[]) value).length == 4) {
            byte[] b = (byte[]) value;
            return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
        }
        return Integer.parseInt(getString().trim());
    }

    /** The value as a boolean: a boolean as itself, else a first byte of 1. */
    public boolean getBoolean() {
        if (type == BOOLEAN) {
            return (Boolean) value;
        }
        byte[] b = getBytes();
        return b != null && b.length > 0 && b[0] == 1;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeByte(type);
        switch (type) {
            case INT:
                out.writeInt((Integer) value);
                break;
            case BOOLEAN:
                out.writeBoolean((Boolean) value);
                break;
            case BYTES:
            case STRING:
                byte[] b = getBytes();
                out.writeInt(b.length);
                out.write(b);
                break;
            default:
                break;
        }
    }

    static ParamEntity read(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case NULL:
                return new ParamEntity(NULL, null);
            case INT:
                return new ParamEntity(in.readInt());
            case BOOLEAN:
                return new ParamEntity(in.readBoolean());
            case BYTES:
            case STRING:
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return type == BYTES ? new ParamEntity(b) : new ParamEntity(new String(b, StandardCharsets.UTF_8));
            default:
                throw new IOException("unknown parameter type " + type);
        }
    }
}
