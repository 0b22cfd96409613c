package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Turns the value of an int constant back into its name, for logs of classes marked Readable.
 */
public final class ConstantNames {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Readable {
    }

    private ConstantNames() {
    }

    /** The name of the public static int constant of the class with that value, else the value. */
    public static String nameOf(Class<?> type, int value) {
        for (Field field : type.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class && field.getInt(null) == value) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
                // public fields are readable
            }
        }
        return String.valueOf(value);
    }
}
