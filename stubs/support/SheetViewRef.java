// Stand-in for the viewRef field (shrunk U and o) of Material's BottomSheetBehavior and SideSheetBehavior, which
// Material keeps non-public: reads the real field.
package support;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.lang.reflect.Field;

public final class SheetViewRef {

    public static Reference of(BottomSheetBehavior behavior) {
        return read(BottomSheetBehavior.class, behavior);
    }

    public static Reference of(SideSheetBehavior behavior) {
        return read(SideSheetBehavior.class, behavior);
    }

    static Reference read(Class<?> type, Object behavior) {
        try {
            Field field = type.getDeclaredField("viewRef");
            field.setAccessible(true);
            return (Reference) field.get(behavior);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
