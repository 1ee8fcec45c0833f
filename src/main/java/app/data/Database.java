package app.data;

import Q4.g_2;

import T4.d_2;
import T4.f_2;

import fg.P_2;

import zallevik.ZalleVikFactory;

public interface Database extends g_2 {
    Companion companion = Companion.INSTANCE;

    StoryQueriesImpl queries();


    /**
     * Both methods delegate to ZalleVikFactory with the same P_2.b(Database.class) argument. Keep
     * them in step.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final f_2 getSchema() {
            return ZalleVikFactory.getSchema(P_2.b(Database.class));
        }

        public final Database createDatabase(d_2 driver) {
            return ZalleVikFactory.createDatabase(P_2.b(Database.class), driver);
        }
    }
}
