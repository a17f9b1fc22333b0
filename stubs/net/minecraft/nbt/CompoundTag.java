// Stand-in for Minecraft's CompoundTag: named values with content equality; the file format is the stand-in's own.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;

public class CompoundTag implements Tag {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public void m_128359_(String k, String v) { values.put(k, v); }
    public void m_128347_(String k, double v) { values.put(k, v); }
    public void m_128350_(String k, float v) { values.put(k, v); }
    public void m_128356_(String k, long v) { values.put(k, v); }
    public void m_128405_(String k, int v) { values.put(k, v); }
    public void m_128379_(String k, boolean v) { values.put(k, v); }
    public void m_128388_(String k, long[] v) { values.put(k, v.clone()); }
    public Tag m_128365_(String k, Tag v) { return (Tag) values.put(k, v); }
    public void m_128473_(String k) { values.remove(k); }
    public boolean m_128441_(String k) { return values.containsKey(k); }
    /**
     * Only type 10 is checked against the stored value's kind here, and any other type code passes
     * for a present key of any kind; Minecraft compares the stored tag's type.
     */
    public boolean m_128425_(String k, int type) { return type == 10 ? values.get(k) instanceof CompoundTag : values.containsKey(k); }
    public Set<String> m_128431_() { return values.keySet(); }
    public String m_128461_(String k) { return values.get(k) instanceof String s ? s : ""; }
    public int m_128451_(String k) { return values.get(k) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String k) { return values.get(k) instanceof Number n ? n.longValue() : 0; }
    public float m_128457_(String k) { return values.get(k) instanceof Number n ? n.floatValue() : 0; }
    public double m_128459_(String k) { return values.get(k) instanceof Number n ? n.doubleValue() : 0; }
    /**
     * A number stored under the key reads as false here; Minecraft's boolean getter reads any
     * nonzero numeric tag as true.
     */
    public boolean m_128471_(String k) { return Boolean.TRUE.equals(values.get(k)); }
    public long[] m_128467_(String k) { return values.get(k) instanceof long[] a ? a.clone() : new long[0]; }
    public CompoundTag m_128469_(String k) { return values.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.keySet().equals(values.keySet()) && values.keySet().stream().allMatch(k -> Objects.deepEquals(values.get(k), c.values.get(k)));
    }

    @Override public int hashCode() { return values.keySet().hashCode(); }
    @Override public String toString() { return values.toString(); }

    public static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) { out.writeObject(tag); }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) { return (CompoundTag) in.readObject(); }
        catch (ClassNotFoundException e) { throw new IOException(e); }
    }
}
