package garrevik.paradva.supervolume;

import java.lang.reflect.Field;

/** Reads a private field, for checks on state that no view or API shows. */
final class Fields {
    private Fields() {
    }

    @SuppressWarnings("unchecked")
    static <T> T read(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on type itself are found, so pass the declaring class.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
