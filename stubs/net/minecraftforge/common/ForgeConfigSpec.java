// Stand-in for Forge's ForgeConfigSpec: sections, comments, ranges, read from and saved to a toml file by night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Reads the file, putting in defaults and correcting out-of-range values, as Forge does when a world loads. */
    public void load(Path path) {
        // Forge's ForgeConfigSpec has no such method; in Forge the mod loader opens the file and
        // passes the config to the spec.
        file = CommentedFileConfig.builder(path).sync().build();
        file.load();
        for (ConfigValue<?> value : values) value.read(file.get(value.path));
        save();
    }

    public void save() {
        if (file == null) return;
        for (ConfigValue<?> value : values) {
            file.set(value.path, value.value);
            if (value.comment != null) file.setComment(value.path, value.comment);
        }
        file.save();
    }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        /**
         * Forge attaches a comment given just before push to the new section; this stub drops it.
         */
        public Builder push(String section) { path.addLast(section); comment = null; return this; }
        public Builder pop() { path.removeLast(); return this; }

        public BooleanValue define(String key, boolean defaultValue) { return add(new BooleanValue(key, defaultValue)); }
        public IntValue defineInRange(String key, int defaultValue, int min, int max) { return add(new IntValue(key, defaultValue, min, max)); }

        private <V extends ConfigValue<?>> V add(V value) {
            value.path = new ArrayList<>(path);
            value.path.add(value.key);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        final String key;
        final T defaultValue;
        List<String> path;
        String comment;
        T value;

        ConfigValue(String key, T defaultValue) { this.key = key; this.defaultValue = defaultValue; value = defaultValue; }

        public T get() { return value; }
        public void set(T value) { this.value = value; }

        void read(Object stored) { value = valid(stored) ? cast(stored) : defaultValue; }
        boolean valid(Object stored) { return stored != null && defaultValue.getClass().isInstance(stored); }
        @SuppressWarnings("unchecked") T cast(Object stored) { return (T) stored; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, boolean defaultValue) { super(key, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String key, int defaultValue, int min, int max) { super(key, defaultValue); this.min = min; this.max = max; }

        @Override boolean valid(Object stored) { return super.valid(stored) && (Integer) stored >= min && (Integer) stored <= max; }
    }
}
