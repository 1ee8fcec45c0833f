package trim

/**
 * How the video trimmer limits the chosen range, from the picker's min/max durations: no limit,
 * a fixed length, a minimum only, or both a minimum and a maximum.
 */
enum class DurationMode { DEFAULT, FIXED_DURATION, MIN_DURATION, MIN_MAX_DURATION }
