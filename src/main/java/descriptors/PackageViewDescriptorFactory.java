/*
 * Declares a factory that builds a P_2 from a module, a qualified name and a storage manager. The
 * b_2 singleton is the implementation: it null-checks all three arguments and returns a new r. a_2
 * holds one shared vg.F_2 built from the interface's name, reachable through the constant a.
 */
package descriptors;

import vg.P_2;

public interface PackageViewDescriptorFactory {
    a_2 a = a_2.a;

    final class b_2 implements PackageViewDescriptorFactory {
        public static final PackageViewDescriptorFactory.b_2 b = new PackageViewDescriptorFactory.b_2();

        private b_2() {
        }

        @Override
        public P_2 a(x_2 module, Ug.c_2 fqName, lh.n_2 storageManager) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(module, "module");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fqName, "fqName");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storageManager, "storageManager");
            return new r(module, fqName, storageManager);
        }
    }

    final class a_2 {
        static final a_2 a = new a_2();
        private static final vg.F_2 b = new vg.F_2("PackageViewDescriptorFactory");

        private a_2() {
        }

        public final vg.F_2 a() {
            return b;
        }
    }

    P_2 a(x_2 module, Ug.c_2 fqName, lh.n_2 storageManager);
}
