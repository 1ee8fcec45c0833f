package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import dispatch.b_2;

import r4.g_2;

public final class Migration130To131 extends b_2 {
    Migration130To131() {
        super(130, 131);
    }

    @Override
    public void a(g_2 db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.G("DROP TABLE IF EXISTS `Page`");
        // The key now spans id, type, userId and lang, so one page id can hold a row per user and
        // language.
        db.G("CREATE TABLE IF NOT EXISTS `Page` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `pageConfig` TEXT, `header` TEXT, `footer` TEXT, `fab` TEXT, `story` TEXT, PRIMARY KEY(`id`, `type`, `userId`, `lang`))");
    }
}
