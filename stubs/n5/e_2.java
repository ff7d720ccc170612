// Stand-in for the Kotlin standard library's listOf(vararg) (kotlin.collections.CollectionsKt,
// shrunk name n5.e_2): hands on to the real one.
package n5;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class e_2 {

    public static <T> List<T> D(T[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
