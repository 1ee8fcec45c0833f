/*
 * Defines a course question model with video, audio and choice parts, and gives each part a
 * kotlinx.serialization serializer written by hand. Each serializer object names its elements in a
 * descriptor. It reads elements either in one fixed pass or by asking the decoder for the next
 * index, and records each element it reads as a bit in a mask. That mask goes to a secondary
 * constructor, which throws on missing required elements and turns unread optional ones into null
 * or zero. Writing goes through companion write functions that skip default values unless the
 * encoder asks for them, and the file-level suppressions and opt-in give access to the library's
 * internal serializer types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.lms.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SerializationConstructorMarker
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Model describing a question
 * @see [Serializer]
 */
// @Serializable left off: the hand-written companion serializer() below is used
data class CourseQuestion(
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
     * These three getters are not constructor properties, so they are not serialized and take no
     * part in equals, hashCode, copy or the custom toString. text, image and type just return
     * question, picture and answerType.
     */
    val text: String get() = question
    val image: String? get() = picture
    val type: String get() = answerType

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
        serializationConstructorMarker: SerializationConstructorMarker?
    ) : this(
        // the required properties are checked before any value is taken over
        id.also { if (35 != (seen0 and 35)) throwMissingFieldException(seen0, 35, Serializer.descriptor) },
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
    // @Serializable left off: the hand-written companion serializer() below is used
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
            serializationConstructorMarker: SerializationConstructorMarker?
        ) : this(
            url.also { if (1 != (seen0 and 1)) throwMissingFieldException(seen0, 1, VideoSerializer.descriptor) }!!,
            if ((seen0 and 2) == 0) 0 else width,
            if ((seen0 and 4) == 0) 0 else height,
            if ((seen0 and 8) == 0) 0L else duration
        )

        companion object {

            private val DEFAULT = Video("", 1080, 1920, 5000)

            // Lets Video.serializer() return the hand-written object; the descriptor, deserialize
            // and serialize all live in VideoSerializer.
            fun serializer(): KSerializer<Video> = VideoSerializer

            /**
             * Writes the properties of [self] into [output]; properties holding their
             * default value are only written when the encoder asks for them.
             */
            @JvmStatic
            fun write(self: Video, output: CompositeEncoder, serialDesc: SerialDescriptor) {
                // The indices 0 to 3 used here must match the order in which VideoSerializer's
                // descriptor adds url, width, height and duration. url has no default, so it is
                // always written.
                output.encodeStringElement(serialDesc, 0, self.url)
                // A zero counts as the default and is dropped unless the encoder's settings ask
                // for defaults. For example, width 0 under a format that skips defaults writes no
                // width element, and reading it back yields 0 again through the mask constructor.
                if (output.shouldEncodeElementDefault(serialDesc, 1) || self.width != 0)
                    output.encodeIntElement(serialDesc, 1, self.width)
                if (output.shouldEncodeElementDefault(serialDesc, 2) || self.height != 0)
                    output.encodeIntElement(serialDesc, 2, self.height)
                if (output.shouldEncodeElementDefault(serialDesc, 3) || self.duration != 0L)
                    output.encodeLongElement(serialDesc, 3, self.duration)
            }
        }

        // Implements GeneratedSerializer, so formats can also ask it for childSerializers.
        // deserialize builds Video through the mask constructor, and serialize hands the work to
        // Video.write.
        object VideoSerializer : GeneratedSerializer<Video> {

            /**
             * The serial name is the string given here, not the Kotlin class name. The element
             * count 4 must equal the number of addElement calls below.
             */
            override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
                "com.norletor.mahak.module.lms.model.Question.Video", this, 4
            ).apply {
                // The second argument marks the element optional. url is false, so leaving it out
                // of the input makes the mask constructor throw a missing field exception.
                addElement("url", false)
                addElement("width", true)
                addElement("height", true)
                addElement("duration", true)
            }

            override fun deserialize(decoder: Decoder): Video {
                val input = decoder.beginStructure(descriptor)
                var url: String? = null
                var width = 0
                var height = 0
                var duration = 0L
                // Bit n records that element n was read: 1 for url, 2 for width, 4 for height and
                // 8 for duration.
                var mask = 0
                // A decoder that reports sequential decoding delivers every element in descriptor
                // order, so all four are read in a row without asking for indices.
                if (input.decodeSequentially()) {
                    url = input.decodeStringElement(descriptor, 0)
                    width = input.decodeIntElement(descriptor, 1)
                    height = input.decodeIntElement(descriptor, 2)
                    duration = input.decodeLongElement(descriptor, 3)
                    // 15 is the bits 1, 2, 4 and 8 together, marking every element as read.
                    mask = 15
                } else {
                    var reading = true
                    while (reading) {
                        // The decoder returns the index of the next element present in the input,
                        // in any order, and -1 at the end of the structure. A repeated element
                        // overwrites the earlier value.
                        when (val index = input.decodeElementIndex(descriptor)) {
                            -1 -> reading = false
                            0 -> {
                                url = input.decodeStringElement(descriptor, 0)
                                mask = mask or 1
                            }
                            1 -> {
                                width = input.decodeIntElement(descriptor, 1)
                                mask = mask or 2
                            }
                            2 -> {
                                height = input.decodeIntElement(descriptor, 2)
                                mask = mask or 4
                            }
                            3 -> {
                                duration = input.decodeLongElement(descriptor, 3)
                                mask = mask or 8
                            }
                            else -> throw UnknownFieldException(index)
                        }
                    }
                }
                // The structure is closed after the last element so the decoder can finish its own
                // state before the object is built.
                input.endStructure(descriptor)
                // If the url bit is clear, the constructor throws before url is dereferenced;
                // otherwise any unread numbers become 0.
                return Video(mask, url, width, height, duration, null)
            }

            /**
             * Opens a structure for the descriptor, lets Video.write emit the elements and closes
             * it, so Video.write and this descriptor must stay in step.
             */
            override fun serialize(encoder: Encoder, value: Video) {
                val output = encoder.beginStructure(descriptor)
                Video.write(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * Order matches the descriptor: String.serializer() for url, Int.serializer() for both Int sizes, Long.serializer() for
             * duration.
             */
            override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), Int.serializer(), Int.serializer(), Long.serializer())
        }
    }

    // @Serializable left off: the hand-written companion serializer() below is used
    data class Audio(val url: String) {

        /**
         * Used by [AudioSerializer]; [seen0] holds one bit per property that was read.
         */
        constructor(
            seen0: Int,
            url: String?,
            serializationConstructorMarker: SerializationConstructorMarker?
        ) : this(
            url.also { if (1 != (seen0 and 1)) throwMissingFieldException(seen0, 1, AudioSerializer.descriptor) }!!
        )

        companion object {

            private val EMPTY = Audio("")

            // Lets Audio.serializer() return AudioSerializer.
            fun serializer(): KSerializer<Audio> = AudioSerializer

            /**
             * Writes the properties of [self] into [output].
             */
            @JvmStatic
            fun write(self: Audio, output: CompositeEncoder, serialDesc: SerialDescriptor) {
                // url is the only element and has no default, so it is written unconditionally.
                output.encodeStringElement(serialDesc, 0, self.url)
            }
        }

        /**
         * Follows the same mask scheme as VideoSerializer, with one required url element at index
         * 0.
         */
        object AudioSerializer : GeneratedSerializer<Audio> {

            override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
                "com.norletor.mahak.module.lms.model.Question.Audio", this, 1
            ).apply {
                addElement("url", false)
            }

            override fun deserialize(decoder: Decoder): Audio {
                val input = decoder.beginStructure(descriptor)
                var url: String? = null
                // The mask starts at 1 because the sequential path below always reads url and
                // never sets the bit itself.
                var mask = 1
                if (input.decodeSequentially()) {
                    url = input.decodeStringElement(descriptor, 0)
                } else {
                    // In the index-driven path the mask is reset, so input without a url element
                    // leaves it at 0. For example, an empty object yields index -1 at once, the
                    // mask stays 0, and 1 != (0 and 1) makes the constructor throw a missing field
                    // exception.
                    mask = 0
                    var reading = true
                    while (reading) {
                        when (val index = input.decodeElementIndex(descriptor)) {
                            -1 -> reading = false
                            0 -> {
                                url = input.decodeStringElement(descriptor, 0)
                                mask = 1
                            }
                            else -> throw UnknownFieldException(index)
                        }
                    }
                }
                input.endStructure(descriptor)
                return Audio(mask, url, null)
            }

            override fun serialize(encoder: Encoder, value: Audio) {
                val output = encoder.beginStructure(descriptor)
                Audio.write(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * Holds one entry, for the single url element at descriptor index 0.
             */
            override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())
        }
    }

    // @Serializable left off: the hand-written companion serializer() below is used
    data class Choice(val id: Long, val text: String, val picture: String? = null) {
        /**
         * Like the getters on CourseQuestion, image only returns picture and is not serialized.
         */
        val image: String? get() = picture

        /**
         * Used by [ChoiceSerializer]; [seen0] holds one bit per property that was read.
         */
        constructor(
            seen0: Int,
            id: Long,
            text: String?,
            picture: String?,
            serializationConstructorMarker: SerializationConstructorMarker?
        ) : this(
            id.also { if (3 != (seen0 and 3)) throwMissingFieldException(seen0, 3, ChoiceSerializer.descriptor) },
            text!!,
            if ((seen0 and 4) == 0) null else picture
        )

        companion object {

            // text is a format template with one %s slot, filled in when the sample is built in
            // CourseQuestion.
            private val DEFAULT = Choice(1L, "choice %s", "")

            // Lets Choice.serializer() return ChoiceSerializer; CourseQuestion's companion wraps
            // it in a ListSerializer for the choices element.
            fun serializer(): KSerializer<Choice> = ChoiceSerializer

            // Returns the same instance on every call; the sample builder derives new choices from
            // it with copy.
            fun default() = DEFAULT

            /**
             * Writes the properties of [self] into [output]; a missing picture is only
             * written when the encoder asks for it.
             */
            @JvmStatic
            fun write(self: Choice, output: CompositeEncoder, serialDesc: SerialDescriptor) {
                output.encodeLongElement(serialDesc, 0, self.id)
                output.encodeStringElement(serialDesc, 1, self.text)
                // Only picture has a default (null). A non-null picture is always written, while a
                // null one is written only when the encoder asks for defaults.
                if (output.shouldEncodeElementDefault(serialDesc, 2) || self.picture != null)
                    output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.picture)
            }
        }

        /**
         * Reads and writes Choice with the same mask scheme; id and text must both be present.
         */
        object ChoiceSerializer : GeneratedSerializer<Choice> {

            override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
                "com.norletor.mahak.module.lms.model.Question.Choice", this, 3
            ).apply {
                // id and text are required, which gives the required mask 3 that the mask
                // constructor checks. picture is optional and uses bit 4.
                addElement("id", false)
                addElement("text", false)
                addElement("picture", true)
            }

            override fun deserialize(decoder: Decoder): Choice {
                val input = decoder.beginStructure(descriptor)
                var id = 0L
                var text: String? = null
                var picture: String? = null
                var mask = 0
                if (input.decodeSequentially()) {
                    id = input.decodeLongElement(descriptor, 0)
                    text = input.decodeStringElement(descriptor, 1)
                    // The last argument is the previous value, null here because nothing has been
                    // read yet.
                    picture = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
                    // 7 sets bits 1, 2 and 4 together, so all three elements count as read.
                    mask = 7
                } else {
                    var reading = true
                    while (reading) {
                        when (val index = input.decodeElementIndex(descriptor)) {
                            -1 -> reading = false
                            0 -> {
                                id = input.decodeLongElement(descriptor, 0)
                                mask = mask or 1
                            }
                            1 -> {
                                text = input.decodeStringElement(descriptor, 1)
                                mask = mask or 2
                            }
                            2 -> {
                                // Passing the current picture as the previous value makes the
                                // earlier one available to the decoder when a picture element
                                // repeats.
                                picture = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), picture)
                                mask = mask or 4
                            }
                            else -> throw UnknownFieldException(index)
                        }
                    }
                }
                input.endStructure(descriptor)
                // Example: input with only id and picture gives mask 1 or 4 = 5. Since 5 and 3 is
                // 1, not 3, the constructor throws for the missing text.
                return Choice(mask, id, text, picture, null)
            }

            override fun serialize(encoder: Encoder, value: Choice) {
                val output = encoder.beginStructure(descriptor)
                Choice.write(value, output, descriptor)
                output.endStructure(descriptor)
            }

            /**
             * The picture entry is wrapped with .nullable because picture is nullable; id and text
             * use String.serializer() and Long.serializer() as they are.
             */
            override fun childSerializers(): Array<KSerializer<*>> =
                arrayOf(Long.serializer(), String.serializer(), String.serializer().nullable)
        }
    }

    /**
     * Replaces the data class toString so the output starts with Question( and lists the same
     * eight constructor properties; the getters are left out.
     */
    override fun toString(): String = "Question(" +
            "id=$id, question=$question, picture=$picture, video=$video, audio=$audio, " +
            "answerType=$answerType, choices=$choices, rightChoiceId=$rightChoiceId" +
            ")"

    /**
     * Serializer for the outer model, returned by the companion's serializer(). It reads the
     * choices list serializer from the companion's serializers array, and touching that array
     * initializes the companion first.
     */
    object Serializer : GeneratedSerializer<CourseQuestion> {

        /**
         * Declares eight elements, indexed 0 to 7 in the order added below. decodeElement, the
         * sequential path, childSerializers and the companion write all use the same indices.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.norletor.mahak.module.lms.model.Question", this, 8
        ).apply {
            // id, question and answer_type are the three non-optional elements. Their bits 1, 2
            // and 32 add up to the 35 that the mask constructor requires.
            addElement("id", false)
            addElement("question", false)
            addElement("picture", true)
            addElement("video", true)
            addElement("audio", true)
            // The serial names answer_type and right_choice_id differ from the Kotlin property
            // names, so the input must use these spellings.
            addElement("answer_type", false)
            addElement("choices", true)
            addElement("right_choice_id", true)
        }

        override fun deserialize(decoder: Decoder): CourseQuestion {

            val input = decoder.beginStructure(descriptor)
            // Local reference to the companion array. Only slot 6, the list of choices, holds a
            // serializer; the other slots are null and are never read here.
            val elementSerializers = serializers

            var id = 0L
            var question: String? = null
            var picture: String? = null
            var video: Video? = null
            var audio: Audio? = null
            var answerType: String? = null
            var choices: List<Choice>? = null
            var rightChoiceId: Long? = null

            // Bit n is set when element n is read, so answer_type sets 32 and right_choice_id sets
            // 128.
            var mask = 0

            /**
             * Reads the next element from input and continues until the end of the structure
             */
            fun decodeElement(input: CompositeDecoder) {

                // Each call reads at most one element and then calls itself, so a structure with k
                // elements nests k + 1 calls before index -1 returns. The captured local variables
                // collect the values across those calls.
                val index = input.decodeElementIndex(descriptor)

                when (index) {
                    -1 -> return
                    0 -> {
                        id = input.decodeLongElement(descriptor, index)
                        mask = mask or (1 shl 0)
                    }
                    1 -> {
                        question = input.decodeStringElement(descriptor, index)
                        mask = mask or (1 shl 1)
                    }
                    2 -> {
                        picture = input.decodeNullableSerializableElement(
                            descriptor,
                            index,
                            String.serializer(),
                            picture
                        )
                        mask = mask or (1 shl 2)
                    }
                    3 -> {
                        video = input.decodeNullableSerializableElement(
                            descriptor,
                            index,
                            Video.VideoSerializer,
                            video
                        )
                        mask = mask or (1 shl 3)
                    }
                    4 -> {
                        audio = input.decodeNullableSerializableElement(
                            descriptor,
                            index,
                            Audio.AudioSerializer,
                            audio
                        )
                        mask = mask or (1 shl 4)
                    }
                    5 -> {
                        answerType = input.decodeStringElement(descriptor, index)
                        mask = mask or (1 shl 5)
                    }
                    6 -> {
                        // The cast is unchecked; slot 6 is filled with
                        // ListSerializer(Choice.serializer()) in the companion init. The current
                        // list is passed as the previous value.
                        choices = input.decodeNullableSerializableElement(
                            descriptor,
                            index,
                            elementSerializers[index] as KSerializer<List<Choice>>,
                            choices
                        )
                        mask = mask or (1 shl 6)
                    }
                    7 -> {
                        rightChoiceId = input.decodeNullableSerializableElement(
                            descriptor,
                            index,
                            Long.serializer(),
                            rightChoiceId
                        )
                        mask = mask or (1 shl 7)
                    }
                    else -> throw UnknownFieldException(index)
                }

                // Recursion takes the place of the loop used in the nested serializers. Only the
                // -1 branch ends it, and any index not listed throws UnknownFieldException first.
                decodeElement(input)
            }

            // Sequential decoding reads all eight elements in descriptor order, with null as every
            // previous value.
            if (input.decodeSequentially()) {
                id = input.decodeLongElement(descriptor, 0)
                question = input.decodeStringElement(descriptor, 1)
                picture = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
                video = input.decodeNullableSerializableElement(
                    descriptor,
                    3,
                    Video.VideoSerializer,
                    null
                )
                audio = input.decodeNullableSerializableElement(
                    descriptor,
                    4,
                    Audio.AudioSerializer,
                    null
                )
                answerType = input.decodeStringElement(descriptor, 5)
                choices = input.decodeNullableSerializableElement(descriptor, 6, elementSerializers[6] as KSerializer<List<Choice>>, null)
                rightChoiceId = input.decodeNullableSerializableElement(descriptor, 7, Long.serializer(), null)
                // 31 or 32 or 64 or 128 is 255, all eight bits, so nothing counts as missing and
                // optional values stay as read, including null.
                mask = 31 or 32 or 64 or 128
            } else {
                decodeElement(input)
            }

            // Called once after either path: after decodeElement has seen index -1, or after the
            // sequential reads are done.
            input.endStructure(descriptor)

            // Example: input with only id, question and answer_type gives mask 1 + 2 + 32 = 35,
            // which passes the check. picture, video, audio, choices and rightChoiceId become null
            // because their bits are clear.
            return CourseQuestion(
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
         * with .nullable.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Long.serializer(),
            String.serializer(),
            String.serializer().nullable,
            Video.VideoSerializer.nullable,
            Audio.AudioSerializer.nullable,
            String.serializer(),
            (serializers[6] as KSerializer<List<Choice>>).nullable,
            Long.serializer().nullable
        )

        /**
         * Calls the companion write with this same descriptor, so the indices line up, between
         * opening and closing the structure.
         */
        override fun serialize(encoder: Encoder, value: CourseQuestion) {
            val output = encoder.beginStructure(descriptor)
            write(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }

    /**
     * Holds the sample, the per-index serializer array and the write function. Its properties
     * initialize in declaration order, so SAMPLE is built before serializers, which the sample
     * does not need.
     */
    companion object {

        /**
         * Sample instance of a [CourseQuestion]
         */
        private val SAMPLE = CourseQuestion(
            id = 1L,
            question = "question text",
            choices = buildList {
                // Builds four choices from the default. Index 0 gives id 1 and text "choice 1", up
                // to index 3 with id 4 and "choice 4". Each keeps the default's empty picture, and
                // rightChoiceId 2 points at "choice 2".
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

        /**
         * Eight slots, one per descriptor index of CourseQuestion; only index 6 is ever set.
         */
        private val serializers: Array<KSerializer<*>?> = arrayOfNulls(8)

        fun sample() = SAMPLE

        fun serializer(): KSerializer<CourseQuestion> = Serializer

        /**
         * Runs once the array above exists, so slot 6 is filled before any deserialize or write
         * call reads it, because reaching serializers initializes the companion first.
         */
        init {
            serializers[6] = ListSerializer(Choice.serializer())
        }

        /**
         * Writes the properties of [self] into [output]; properties holding their
         * default value are only written when the encoder asks for them.
         * @param self current instance of [CourseQuestion]
         * @param output output to write values into
         * @param serialDesc descriptor of current [CourseQuestion]
         */
        @JvmStatic
        fun write(self: CourseQuestion, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Indices 0, 1 and 5 are required and written every time; the others are optional and
            // follow the default rule below.
            output.encodeLongElement(serialDesc, 0, self.id)
            output.encodeStringElement(serialDesc, 1, self.question)
            // A null optional is the default and is written only when the encoder asks for
            // defaults; a non-null value is always written.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.picture != null)
                output.encodeNullableSerializableElement(
                    serialDesc,
                    2,
                    String.serializer(),
                    self.picture
                )
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.video != null)
                output.encodeNullableSerializableElement(
                    serialDesc,
                    3,
                    Video.VideoSerializer,
                    self.video
                )
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.audio != null)
                output.encodeNullableSerializableElement(
                    serialDesc,
                    4,
                    Audio.AudioSerializer,
                    self.audio
                )
            output.encodeStringElement(serialDesc, 5, self.answerType)
            // Writes choices with the same list serializer from slot 6 that deserialize reads, so
            // both directions share one element format for Choice.
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.choices != null)
                output.encodeNullableSerializableElement(serialDesc, 6, serializers[6] as KSerializer<List<Choice>>, self.choices)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.rightChoiceId != null)
                output.encodeNullableSerializableElement(serialDesc, 7, Long.serializer(), self.rightChoiceId)
        }
    }

}
