package app.lms.model

import Rh.D_2
import Vh.F0_2
import Vh.K0_2
import Vh.U0_2
import Vh.Y_2
import Vh.Z0_2
import Vh.j0_2

/**
 * Model describing a question
 * @see [Serializer]
 */
@Rh.p_2
data class Question2(
    val id: Long,
    val question: String,
    val picture: String? = null,
    val video: Video? = null,
    val audio: Audio? = null,
    val answerType: String,
    val choices: List<Choice>? = null,
    val rightChoiceId: Long? = null
) {

    /**
     * Used by [Serializer]; [seen0] holds one bit per property that was read.
     * Properties that were not read get their default value.
     */
    constructor(
        seen0: Int,
        id: Long,
        question: String?,
        picture: String?,
        video: Video?,
        audio: Audio?,
        answerType: String?,
        choices: List<Choice>?,
        rightChoiceId: Long?,
        serializationConstructorMarker: U0_2?
    ) : this(
        // the required properties are checked before any value is taken over
        id.also { if (35 != (seen0 and 35)) F0_2.b(seen0, 35, Serializer.descriptor) },
        question!!,
        if ((seen0 and 4) == 0) null else picture,
        if ((seen0 and 8) == 0) null else video,
        if ((seen0 and 0x10) == 0) null else audio,
        answerType!!,
        if ((seen0 and 0x40) == 0) null else choices,
        if ((seen0 and 0x80) == 0) null else rightChoiceId
    )

    /**
     * Model describing a video
     * @see [VideoSerializer]
     */
    @Rh.p_2
    data class Video(val url: String, val width: Int = 0, val height: Int = 0, val duration: Long = 0) {

        /**
         * Used by [VideoSerializer]; [seen0] holds one bit per property that was read.
         */
        constructor(
            seen0: Int,
            url: String?,
            width: Int,
            height: Int,
            duration: Long,
            serializationConstructorMarker: U0_2?
        ) : this(
            url.also { if (1 != (seen0 and 1)) F0_2.b(seen0, 1, VideoSerializer.descriptor) }!!,
            if ((seen0 and 2) == 0) 0 else width,
            if ((seen0 and 4) == 0) 0 else height,
            if ((seen0 and 8) == 0) 0L else duration
        )

        companion object {

            private val DEFAULT = Video("", 1080, 1920, 5000)

            fun serializer(): Rh.d_2<Video> = VideoSerializer

            /**
             * Writes the properties of [self] into [output]; properties holding their
             * default value are only written when the encoder asks for them.
             */
            @JvmStatic
            fun write(self: Video, output: Uh.f_2, serialDesc: Th.g_2) {
                output.s(serialDesc, 0, self.url)
                // Width, height and duration are compared with 0, their constructor defaults. They
                // are not compared with the values in DEFAULT.
                if (output.B(serialDesc, 1) || self.width != 0)
                    output.k(serialDesc, 1, self.width)
                if (output.B(serialDesc, 2) || self.height != 0)
                    output.k(serialDesc, 2, self.height)
                if (output.B(serialDesc, 3) || self.duration != 0L)
                    output.r(serialDesc, 3, self.duration)
            }
        }

        object VideoSerializer : Vh.O_2<Video> {

            override val descriptor: Th.g_2 = K0_2(
                "com.norletor.mahak.module.lms.model.Question.Video", this, 4
            ).apply {
                g("url", false)
                g("width", true)
                g("height", true)
                g("duration", true)
            }

            override fun deserialize(decoder: Uh.h_2): Video {
                val input = decoder.b(descriptor)
                var url: String? = null
                var width = 0
                var height = 0
                var duration = 0L
                var mask = 0
                // When m() is true, elements are read directly by index without calling n.
                if (input.m()) {
                    url = input.x(descriptor, 0)
                    width = input.j(descriptor, 1)
                    height = input.j(descriptor, 2)
                    duration = input.e(descriptor, 3)
                    // 15 sets all four bits, since this branch reads every element in order.
                    mask = 15
                } else {
                    var reading = true
                    while (reading) {
                        // n returns the next element index, or -1 when the structure ends. An
                        // unknown index throws D_2.
                        when (val index = input.n(descriptor)) {
                            -1 -> reading = false
                            0 -> {
                                url = input.x(descriptor, 0)
                                mask = mask or 1
                            }
                            1 -> {
                                width = input.j(descriptor, 1)
                                mask = mask or 2
                            }
                            2 -> {
                                height = input.j(descriptor, 2)
                                mask = mask or 4
                            }
                            3 -> {
                                duration = input.e(descriptor, 3)
                                mask = mask or 8
                            }
                            else -> throw D_2(index)
                        }
                    }
                }
                // This is called only after the last element is read and before the instance is
                // built. The same order holds at 221, 316 and 463.
                input.c(descriptor)
                return Video(mask, url, width, height, duration, null)
            }

            override fun serialize(encoder: Uh.j_2, value: Video) {
                val output = encoder.b(descriptor)
                Video.write(value, output, descriptor)
                output.c(descriptor)
            }

            /**
             * Order matches the descriptor: Z0_2 for url, Y_2 for both Int sizes, j0_2 for
             * duration.
             */
            override fun childSerializers(): Array<Rh.d_2<*>> = arrayOf(Z0_2, Y_2, Y_2, j0_2)
        }
    }

    @Rh.p_2
    data class Audio(val url: String) {

        /**
         * Used by [AudioSerializer]; [seen0] holds one bit per property that was read.
         */
        constructor(
            seen0: Int,
            url: String?,
            serializationConstructorMarker: U0_2?
        ) : this(
            url.also { if (1 != (seen0 and 1)) F0_2.b(seen0, 1, AudioSerializer.descriptor) }!!
        )

        companion object {

            private val EMPTY = Audio("")

            fun serializer(): Rh.d_2<Audio> = AudioSerializer

            /**
             * Writes the properties of [self] into [output].
             */
            @JvmStatic
            fun write(self: Audio, output: Uh.f_2, serialDesc: Th.g_2) {
                output.s(serialDesc, 0, self.url)
            }
        }

        object AudioSerializer : Vh.O_2<Audio> {

            override val descriptor: Th.g_2 = K0_2(
                "com.norletor.mahak.module.lms.model.Question.Audio", this, 1
            ).apply {
                g("url", false)
            }

            override fun deserialize(decoder: Uh.h_2): Audio {
                val input = decoder.b(descriptor)
                var url: String? = null
                // Starts at 1 because the in-order branch always reads url. The loop branch resets
                // it to 0 and sets it again only when url appears.
                var mask = 1
                if (input.m()) {
                    url = input.x(descriptor, 0)
                } else {
                    mask = 0
                    var reading = true
                    while (reading) {
                        when (val index = input.n(descriptor)) {
                            -1 -> reading = false
                            0 -> {
                                url = input.x(descriptor, 0)
                                mask = 1
                            }
                            else -> throw D_2(index)
                        }
                    }
                }
                input.c(descriptor)
                return Audio(mask, url, null)
            }

            override fun serialize(encoder: Uh.j_2, value: Audio) {
                val output = encoder.b(descriptor)
                Audio.write(value, output, descriptor)
                output.c(descriptor)
            }

            override fun childSerializers(): Array<Rh.d_2<*>> = arrayOf(Z0_2)
        }
    }

    @Rh.p_2
    data class Choice(val id: Long, val text: String, val picture: String? = null) {

        /**
         * Used by [ChoiceSerializer]; [seen0] holds one bit per property that was read.
         */
        constructor(
            seen0: Int,
            id: Long,
            text: String?,
            picture: String?,
            serializationConstructorMarker: U0_2?
        ) : this(
            id.also { if (3 != (seen0 and 3)) F0_2.b(seen0, 3, ChoiceSerializer.descriptor) },
            text!!,
            if ((seen0 and 4) == 0) null else picture
        )

        companion object {

            // text is a format template with one %s slot, filled in when the sample is built in
            // Question2.
            private val DEFAULT = Choice(1L, "choice %s", "")

            fun serializer(): Rh.d_2<Choice> = ChoiceSerializer

            fun default() = DEFAULT

            /**
             * Writes the properties of [self] into [output]; a missing picture is only
             * written when the encoder asks for it.
             */
            @JvmStatic
            fun write(self: Choice, output: Uh.f_2, serialDesc: Th.g_2) {
                output.r(serialDesc, 0, self.id)
                output.s(serialDesc, 1, self.text)
                // A null picture is left out unless B returns true for index 2.
                if (output.B(serialDesc, 2) || self.picture != null)
                    output.i(serialDesc, 2, Z0_2, self.picture)
            }
        }

        object ChoiceSerializer : Vh.O_2<Choice> {

            override val descriptor: Th.g_2 = K0_2(
                "com.norletor.mahak.module.lms.model.Question.Choice", this, 3
            ).apply {
                g("id", false)
                g("text", false)
                g("picture", true)
            }

            override fun deserialize(decoder: Uh.h_2): Choice {
                val input = decoder.b(descriptor)
                var id = 0L
                var text: String? = null
                var picture: String? = null
                var mask = 0
                if (input.m()) {
                    id = input.e(descriptor, 0)
                    text = input.x(descriptor, 1)
                    picture = input.w(descriptor, 2, Z0_2, null)
                    // 7 sets bits 0 to 2, since all three elements are read in order.
                    mask = 7
                } else {
                    var reading = true
                    while (reading) {
                        when (val index = input.n(descriptor)) {
                            -1 -> reading = false
                            0 -> {
                                id = input.e(descriptor, 0)
                                mask = mask or 1
                            }
                            1 -> {
                                text = input.x(descriptor, 1)
                                mask = mask or 2
                            }
                            2 -> {
                                // The picture read so far is passed as the fourth argument, so a
                                // repeated picture element receives it. In the in-order branch
                                // null is passed, since nothing has been read yet.
                                picture = input.w(descriptor, 2, Z0_2, picture)
                                mask = mask or 4
                            }
                            else -> throw D_2(index)
                        }
                    }
                }
                input.c(descriptor)
                return Choice(mask, id, text, picture, null)
            }

            override fun serialize(encoder: Uh.j_2, value: Choice) {
                val output = encoder.b(descriptor)
                Choice.write(value, output, descriptor)
                output.c(descriptor)
            }

            /**
             * The picture entry is wrapped with Sh.a_2.u because picture is nullable; id and text
             * use Z0_2 and j0_2 as they are.
             */
            override fun childSerializers(): Array<Rh.d_2<*>> =
                arrayOf(j0_2, Z0_2, Sh.a_2.u(Z0_2))
        }
    }

    /**
     * The text starts with "Question(", the last part of the serial name in the descriptor, not
     * the class name.
     */
    override fun toString(): String = "Question(" +
            "id=$id, question=$question, picture=$picture, video=$video, audio=$audio, " +
            "answerType=$answerType, choices=$choices, rightChoiceId=$rightChoiceId" +
            ")"

    object Serializer : Vh.O_2<Question2> {

        /**
         * Element indices here must stay in step with deserialize, write and childSerializers. The
         * serial names answer_type and right_choice_id differ from the property names.
         */
        override val descriptor: Th.g_2 = K0_2(
            "com.norletor.mahak.module.lms.model.Question", this, 8
        ).apply {
            g("id", false)
            g("question", false)
            g("picture", true)
            g("video", true)
            g("audio", true)
            g("answer_type", false)
            g("choices", true)
            g("right_choice_id", true)
        }

        override fun deserialize(decoder: Uh.h_2): Question2 {

            val input = decoder.b(descriptor)
            // Reading serializers initializes the companion first, so entry 6 is already set here.
            val elementSerializers = serializers

            var id = 0L
            var question: String? = null
            var picture: String? = null
            var video: Video? = null
            var audio: Audio? = null
            var answerType: String? = null
            var choices: List<Choice>? = null
            var rightChoiceId: Long? = null

            var mask = 0

            /**
             * Reads the next element from input and continues until the end of the structure
             */
            fun decodeElement(input: Uh.d_2) {

                // Indices follow the order in which names are added to the descriptor. Any index
                // outside 0..7 throws D_2.
                val index = input.n(descriptor)

                when (index) {
                    -1 -> return
                    0 -> {
                        id = input.e(descriptor, index)
                        mask = mask or (1 shl 0)
                    }
                    1 -> {
                        question = input.x(descriptor, index)
                        mask = mask or (1 shl 1)
                    }
                    2 -> {
                        picture = input.w(
                            descriptor,
                            index,
                            Z0_2,
                            picture
                        )
                        mask = mask or (1 shl 2)
                    }
                    3 -> {
                        video = input.w(
                            descriptor,
                            index,
                            Video.VideoSerializer,
                            video
                        )
                        mask = mask or (1 shl 3)
                    }
                    4 -> {
                        audio = input.w(
                            descriptor,
                            index,
                            Audio.AudioSerializer,
                            audio
                        )
                        mask = mask or (1 shl 4)
                    }
                    5 -> {
                        answerType = input.x(descriptor, index)
                        mask = mask or (1 shl 5)
                    }
                    6 -> {
                        choices = input.w(
                            descriptor,
                            index,
                            elementSerializers[index] as Rh.d_2<List<Choice>>,
                            choices
                        )
                        mask = mask or (1 shl 6)
                    }
                    7 -> {
                        rightChoiceId = input.w(
                            descriptor,
                            index,
                            j0_2,
                            rightChoiceId
                        )
                        mask = mask or (1 shl 7)
                    }
                    else -> throw D_2(index)
                }

                // Each element read adds one call, so nesting depth grows with the number of
                // elements in the input. It stops only when n returns -1. A repeated index
                // overwrites the earlier value and sets the same bit again.
                decodeElement(input)
            }

            // In this branch every element is read by fixed index, so decodeElement is not used.
            if (input.m()) {
                id = input.e(descriptor, 0)
                question = input.x(descriptor, 1)
                picture = input.w(descriptor, 2, Z0_2, null)
                video = input.w(
                    descriptor,
                    3,
                    Video.VideoSerializer,
                    null
                )
                audio = input.w(
                    descriptor,
                    4,
                    Audio.AudioSerializer,
                    null
                )
                answerType = input.x(descriptor, 5)
                choices = input.w(descriptor, 6, elementSerializers[6] as Rh.d_2<List<Choice>>, null)
                rightChoiceId = input.w(descriptor, 7, j0_2, null)
                // 31 or 32 or 64 or 128 is 255, so all eight bits are set. In this branch every
                // element is read once in index order, and the constructor takes over every value
                // read, nulls included.
                mask = 31 or 32 or 64 or 128
            } else {
                decodeElement(input)
            }

            input.c(descriptor)

            // The constructor requires bits 0, 1 and 5 (35 = 1 + 2 + 32). These are the three
            // properties added with false at 341, 342 and 346. If id, question or answer_type was
            // not read, F0_2.b is called before any value is used.
            return Question2(
                mask,
                id,
                question,
                picture,
                video,
                audio,
                answerType,
                choices,
                rightChoiceId,
                null
            )
        }

        /**
         * There is one entry per descriptor index. Every nullable property's serializer is wrapped
         * with Sh.a_2.u.
         */
        override fun childSerializers(): Array<Rh.d_2<*>> = arrayOf(
            j0_2,
            Z0_2,
            Sh.a_2.u(Z0_2),
            Sh.a_2.u(Video.VideoSerializer),
            Sh.a_2.u(Audio.AudioSerializer),
            Z0_2,
            Sh.a_2.u(serializers[6] as Rh.d_2<List<Choice>>),
            Sh.a_2.u(j0_2)
        )

        override fun serialize(encoder: Uh.j_2, value: Question2) {
            val output = encoder.b(descriptor)
            write(value, output, descriptor)
            output.c(descriptor)
        }
    }

    companion object {

        /**
         * Sample instance of a [Question2]
         */
        private val SAMPLE = Question2(
            id = 1L,
            question = "question text",
            choices = buildList {
                // This builds four copies of Choice.default() with ids 1 to 4 and texts "choice 1"
                // to "choice 4", from formatting "choice %s" with index + 1. Each copy keeps the
                // empty picture. rightChoiceId = 2 matches the id of "choice 2".
                for (index in 0 until 4) {
                    val choice = Choice.default()
                    add(
                        choice.copy(
                            id = index + 1L,
                            text = choice.text.format(index + 1)
                        )
                    )
                }
            }, rightChoiceId = 2L, answerType = "multiple_choice",
            picture = ""
        )

        private val serializers: Array<Rh.d_2<*>?> = arrayOfNulls(8)

        fun sample() = SAMPLE

        fun serializer(): Rh.d_2<Question2> = Serializer

        init {
            // Only entry 6 is ever filled. Deserialize, childSerializers and write all read it for
            // choices. The array is declared before this block, so it exists when the entry is
            // set.
            serializers[6] = Vh.f_2(Choice.serializer())
        }

        /**
         * Writes the properties of [self] into [output]; properties holding their
         * default value are only written when the encoder asks for them.
         * @param self current instance of [Question2]
         * @param output output to write values into
         * @param serialDesc descriptor of current [Question2]
         */
        @JvmStatic
        fun write(self: Question2, output: Uh.f_2, serialDesc: Th.g_2) {
            output.r(serialDesc, 0, self.id)
            output.s(serialDesc, 1, self.question)
            // Nullable properties are skipped while null unless B returns true for that index. id,
            // question and answerType are always written.
            if (output.B(serialDesc, 2) || self.picture != null)
                output.i(
                    serialDesc,
                    2,
                    Z0_2,
                    self.picture
                )
            if (output.B(serialDesc, 3) || self.video != null)
                output.i(
                    serialDesc,
                    3,
                    Video.VideoSerializer,
                    self.video
                )
            if (output.B(serialDesc, 4) || self.audio != null)
                output.i(
                    serialDesc,
                    4,
                    Audio.AudioSerializer,
                    self.audio
                )
            output.s(serialDesc, 5, self.answerType)
            if (output.B(serialDesc, 6) || self.choices != null)
                // The same list serializer from entry 6 is used to write choices, keeping reading
                // and writing symmetric.
                output.i(serialDesc, 6, serializers[6] as Rh.d_2<List<Choice>>, self.choices)
            if (output.B(serialDesc, 7) || self.rightChoiceId != null)
                output.i(serialDesc, 7, j0_2, self.rightChoiceId)
        }
    }

}
