/*
 * Models a reply as one of three kinds that share a numeric id: text with an answer string, a
 * voice recording as a File, or a timed reply holding a duration. Because the constructor is
 * private, only these nested classes can extend Reply, so code can branch on exactly these three
 * cases with instanceof.
 */
package app.lms.model;

import androidx.annotation.NonNull;

import java.io.File;

public abstract class Reply {
    private final long id;

    private Reply(long id) {
        this.id = id;
    }

    public final long getId() {
        return id;
    }

    public static final class TextReply extends Reply {
        private final String answer;

        public TextReply(long id, @NonNull String answer) {
            super(id);
            this.answer = answer;
        }

        @NonNull
        public String getAnswer() {
            return answer;
        }
    }

    public static final class VoiceReply extends Reply {
        private final File voice;

        public VoiceReply(long id, @NonNull File voice) {
            super(id);
            this.voice = voice;
        }

        @NonNull
        public File getVoice() {
            return voice;
        }
    }

    public static final class TimedReply extends Reply {
        private final long duration;

        public TimedReply(long id, long duration) {
            super(id);
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
    }
}
