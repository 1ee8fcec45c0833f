/*
 * Unpacks a book archive into a target directory and turns the unpacked files into an ImageBook.
 * extract copies each file entry of the zip into target under a flat name and reports progress
 * against the total size from sumZipSize. It then deletes the archive and hands target to
 * buildBook. buildBook reads optional metadata from the "model" file into BuildProperties and maps
 * file names to paths. It then assembles pages from "p", "t", "s" and "c" files according to the
 * view type and writes the serialized book back to "model". parseColor pulls a hex color out of a
 * page's color file, and FileNumberComparator orders image files by the number in their names.
 */
package app.book;

import app.network.ApiSession;

import kotlin.Unit;
import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import com.norletor.mahak.model.ImageBook;

import extensions.IoKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import kotlin.text.Regex;

import timber.log.Timber;
import kotlin.text.StringsKt;

public final class BookExtractor {
    /**
     * Shared instance; the constructor is private, so callers use this one.
     */
    public final static BookExtractor instance = new BookExtractor();
    /**
     * Matches a '#' followed by eight or six hex digits; the eight-digit alternative is tried
     * first, so in "#11223344" all eight digits are kept rather than only the first six.
     */
    private static final Pattern hexColorPattern = Pattern.compile(
            "#[0-9a-fA-F]{8}|#[0-9a-fA-F]{6}"
    );
    private BookExtractor() {
    }

    public static final int colorHexLength = 8;

    /**
     * Returns the built book, or null when extraction or buildBook throws an Exception, in which
     * case target is deleted recursively. The zip file is deleted once the entry loop ends,
     * whether it finished or threw. onProgress receives Float fractions of the summed entry sizes,
     * rounded to one decimal.
     */
    public final ImageBook extract(
            File zipFile,
            File target,
            long bookId,
            String bookTitle,
            Function1 onProgress
    ) {
        Timber.v(StringsKt.trimIndent(
                "\n                start extract\n                zip file path:"
                        + zipFile.getAbsolutePath()
                        + "\n                zip file name:" + zipFile.getName()
                        + "\n            "
        ));

        // The result is not checked; a directory that could not be made shows up later as a
        // FileOutputStream failure or as an empty listing in buildBook.
        target.mkdirs();
        try {
            byte[] buff = new byte[4096];
            int count = 0;
            long all = 0L;
            // The archive is read once here just for sizes and again below for data; a missing zip
            // file throws FileNotFoundException into the outer catch, so null is returned.
            float sum = sumZipSize(zipFile);
            Timber.d("file zip size: " + sum);
            // No rounded progress value can equal -1, so the first value computed is always
            // reported.
            float previousProgressSize = -1.0f;
            ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(
                    zipFile)));

            try {
                while (true) {
                    ZipEntry zipEntry = zipIn.getNextEntry();
                    if (zipEntry == null) {
                        break;
                    }
                    Timber.d("entry name:" + zipEntry.getName());
                    String fileName = zipEntry.getName();
                    Timber.d("file name: " +  fileName);
                    if (zipEntry.isDirectory()) {
                        Timber.d("is directory");
                        continue;
                    } else {
                        // The extension runs from the last dot to the end, and lastIndexOf gives
                        // -1 when there is none, leaving an empty extension. For "pages/p12.jpg"
                        // the extension is ".jpg", the last path segment is "p12.jpg" and the
                        // output is target/p12, which buildBook later finds under the key "p12".
                        Integer dotIndex = StringsKt.lastIndexOf(fileName, ".", StringsKt.getLastIndex(fileName), false);
                        if (dotIndex != null && dotIndex <= -1) {
                            dotIndex = null;
                        }
                        String fileExt;
                        if (dotIndex != null) {
                            String suffix = fileName.substring(dotIndex);
                            fileExt = suffix != null ? suffix : "";
                        } else {
                            fileExt = "";
                        }

                        // Entries are written flat into target, named by their first path segment.
                        File file = new File(
                                target,
                                StringsKt.removeSuffix(
                                        (String) CollectionsKt.last(
                                                StringsKt.split(
                                                        fileName,
                                                        new String[]{"/"},
                                                        false, 0
                                                )
                                        ),
                                        fileExt
                                )
                        );
                        Timber.d("file out path: " + file.getAbsolutePath());
                        // Entries that reduce to the same stem, such as "p1.jpg" and "a/p1.png",
                        // share one output file, and the later entry overwrites it.
                        FileOutputStream fout = new FileOutputStream(file);
                        try {
                        Timber.d("read count: " + count);
                        // all is never reset between entries, so it is the running byte total for
                        // the whole archive, matching the archive-wide sum.
                        while ((count = zipIn.read(buff)) != -1) {
                            fout.write(buff, 0, count);
                            all = all + count;
                            // With no usable total (no entries, or sizes summing to zero or less)
                            // the bytes are still written but no progress is reported.
                            if (sum <= 0) {
                                continue;
                            }

                            // Rounding to one decimal limits callbacks to changes of a tenth: with
                            // sum 1000 and all 430, "%.1f" gives "0.4". Locale.US keeps the
                            // separator a dot, so Float.parseFloat accepts it.
                            String hex = String.format(
                                    Locale.US,"%.1f", new Object[]{
                                            (float)all / sum
                                    }
                            );
                            float p = Float.parseFloat(hex);

                            // Repeated values are skipped, so onProgress fires only when the
                            // rounded fraction changes.
                            if (previousProgressSize == p) {
                                continue;
                            }
                            Timber.v("progress: " + p);
                            onProgress.invoke(p);
                            previousProgressSize = p;
                        }

                        } finally {
                            // Runs in finally so the output file is closed even when a read or
                            // write fails partway.
                            IoKt.closeStreamQuietly(fout);
                        }
                    }
                }

            } catch (Throwable t) {
                // A failure inside the loop closes the input and deletes the archive before
                // rethrowing, so the outer catch can then remove the partly filled target.
                IoKt.closeQuietly(zipIn);
                zipFile.delete();
                throw t;
            }

            IoKt.closeQuietly(zipIn);
            zipFile.delete();
            // buildBook runs inside the outer try, so an Exception from it also deletes target and
            // makes extract return null.
            return this.buildBook(target, bookId, bookTitle);

        } catch (Exception e) {
            Timber.e("extract error: ", e);
            FilesKt.deleteRecursively(target);
            return null;
        }
    }

    /**
     * Returns null, after deleting target, when target has no files or cannot be listed. Pages are
     * built from extension-less names: "p" images, "t" text, "s" audio and "c" color files, each
     * followed by a page number.
     */
    public final ImageBook buildBook(File target, long bookId, String bookTitle) {
        File[] files = target.listFiles();
        if(files == null || files.length == 0) {
            target.delete();
            return null;
        }

        // The metadata JSON is read and deleted here, and the same path is overwritten at the end
        // with the serialized ImageBook.
        File jsonExtract = new File(target, "model");
        BuildProperties buildProperties = new BuildProperties();
        if (jsonExtract.exists()) {
            Object metadataResult;
            // Keys missing from the JSON keep the BuildProperties defaults; a read or parse
            // failure is only printed, and building continues with whatever values were set.
            try {
                JSONObject obj = new JSONObject(FilesKt.readText(jsonExtract, kotlin.text.Charsets.UTF_8));
                buildProperties.viewType = obj.optInt("view_type", 0);
                buildProperties.narratorName = obj.optString("narrator");
                buildProperties.pageCount = obj.optInt("page_count", 0);
                buildProperties.showText = obj.optInt("show_text", 1);
                buildProperties.isMarkdown = obj.optInt("is_markdown", 0);
                buildProperties.colorHex = obj.optString("color");
                metadataResult = Unit.INSTANCE;
            } catch (Throwable t) {
                metadataResult = ResultKt.createFailure(t);

            }
            Throwable t = (metadataResult instanceof Result.Failure ? ((Result.Failure) metadataResult).exception : null);
            if (t != null) {
                t.printStackTrace();
            }
            jsonExtract.delete();
        }

        File firstPage = null;
        List<ImageBook.Page> imageBookPages = new ArrayList<>();
        // A file named exactly "m" becomes the book's first-page path; without one that path is
        // null.
        for (File file : files) {
            if (Intrinsics.areEqual(file.getName(), "m")) {
                firstPage = file;
                break;
            }
        }
        String firstPagePath = firstPage != null ? new File(target, "m").getAbsolutePath() : null;
        // Maps each file name to its absolute path; files was listed before "model" was deleted,
        // so that name can still appear as a key.
        Map<String, String> filesMap = new LinkedHashMap<>(
                RangesKt.coerceAtLeast(
                        MapsKt.mapCapacity(files.length),
                        16
                )
        );

        for (File file : files) {
            kotlin.Pair filePair = new kotlin.Pair(file.getName(), file.getAbsolutePath());
            filesMap.put((String) filePair.getFirst(), (String) filePair.getSecond());
        }

        Timber.d("file map: " + filesMap);
        boolean isImagesTextExist = false;
        boolean isImagesAudioExist = false;

        // A view type other than 0, 1 or 2 leaves the page list empty while pageCount keeps the
        // metadata value.
        if (buildProperties.viewType != 0) {
            // View types 1 and 2 read pages 1..pageCount by their "p", "t", "s" and "c" keys.
            if (buildProperties.viewType != 1) {
                if (buildProperties.viewType == 2) {
                    // Every index from 1 to pageCount yields a page even when its files are
                    // absent: a missing "p" gives an empty image list and a missing "t" or "s"
                    // gives null; a pageCount of 0 gives no pages.
                    for (int iPageIndex = 1; iPageIndex <= buildProperties.pageCount; iPageIndex++) {
                        String imagePaths = filesMap.get("p" + iPageIndex);
                        String fileText = filesMap.get("t" + iPageIndex);
                        String audio = filesMap.get("s" + iPageIndex);
                        if (fileText != null) {
                            isImagesTextExist = true;
                        }

                        if (audio != null) {
                            isImagesAudioExist = true;
                        }

                        // A page without a "c" file passes null, which parseColor turns into a
                        // logged error and a null color.
                        String colorStr = parseColor(filesMap.get("c" + iPageIndex));
                        Timber.d("page color int:" + colorStr);

                        List<String> imagePathFiles;
                        if (imagePaths != null) {
                            imagePathFiles = CollectionsKt.listOf(imagePaths);
                        } else {
                            imagePathFiles = CollectionsKt.emptyList();
                        }

                        imageBookPages.add(new ImageBook.Page(iPageIndex, imagePathFiles, fileText, audio, colorStr));
                    }
                }
            } else {
                for (int iPageIndex = 1; iPageIndex <= buildProperties.pageCount; iPageIndex++) {
                    String imagePaths = filesMap.get("p" + iPageIndex);
                    String fileText = filesMap.get("t" + iPageIndex);
                    String audio = filesMap.get("s" + iPageIndex);
                    if (fileText != null) {
                        isImagesTextExist = true;
                    }

                    if (audio != null) {
                        isImagesAudioExist = true;
                    }
                    String colorStr = parseColor(filesMap.get("c" + iPageIndex));

                    List<String> imagePathFiles;
                    if (imagePaths != null) {
                        imagePathFiles = CollectionsKt.listOf(imagePaths);
                    } else {
                        imagePathFiles = CollectionsKt.emptyList();
                    }

                    imageBookPages.add(new ImageBook.Page(iPageIndex, imagePathFiles, fileText, audio,
                            colorStr));
                }
            }
        } else {
            // View type 0: the "p" files are sorted by number and grouped two per page.
            FileNumberComparator comparator = new FileNumberComparator();
            // Every name starting with "p" is collected, so each of these names must contain
            // digits for the comparator to parse.
            Collection numberComparator = new ArrayList();
            for (File file : files) {
                String name = file.getName();
                if (StringsKt.startsWith(name, "p", false)) {
                    numberComparator.add(file);
                }
            }

            // Example: p1, p2, p10, p3, p4 sort numerically to p1, p2, p3, p4, p10 and chunk into
            // page 1 [p1, p2], page 2 [p3, p4] and page 3 [p10]; page 2 then takes "t2", "s2" and
            // "c2".
            List chunkedList = CollectionsKt.chunked(
                    CollectionsKt.sortedWith(numberComparator, comparator), 2
            );
            int indexCount = 0;

            for (List fileGroup : (Collection<List>) chunkedList) {
                int groupIndex = indexCount + 1;
                if (indexCount < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                Object item = fileGroup;
                String fileText = filesMap.get("t" + groupIndex);
                String audio = filesMap.get("s" + groupIndex);

                if (fileText != null) {
                    isImagesTextExist = true;
                }

                if (audio != null) {
                    isImagesAudioExist = true;
                }

                String pageColorStr = parseColor(filesMap.get("c" + groupIndex));
                String pageLog = "index: " + groupIndex + ", text: " + fileText + ", voice: " + audio + ", pics: " + CollectionsKt.joinToString((Iterable) item, ", ", "", "", -1, "...", null);
                Timber.d(pageLog);
                item = CollectionsKt.sortedWith((Iterable) item, comparator);
                Collection fileCollection = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) item, 10));

                for (File pageFile : (Iterable<File>) item) {
                    fileCollection.add(new File(target, pageFile.getName()).getAbsolutePath());
                }

                imageBookPages.add(new ImageBook.Page(groupIndex, (List) fileCollection, fileText, audio, pageColorStr));
                indexCount = groupIndex;
            }

            // In this mode the page count is the number of two-file groups, replacing the metadata
            // value.
            buildProperties.pageCount = imageBookPages.size();
        }

        // The text and audio flags are 1 when at least one page found a "t" or "s" file, otherwise
        // 0.
        ImageBook book = new ImageBook(
                bookId,
                bookTitle,
                buildProperties.viewType,
                buildProperties.pageCount,
                0,
                0L,
                firstPagePath,
                isImagesTextExist ? 1 : 0,
                isImagesAudioExist ? 1: 0,
                buildProperties.showText,
                buildProperties.isMarkdown,
                buildProperties.narratorName,
                buildProperties.colorHex,
                imageBookPages
        );


        // The serialized book replaces the metadata in "model"; a write failure throws out of
        // buildBook.
        String modelContent = ApiSession.INSTANCE.getJson().encodeToString(ImageBook.Companion.serializer(), book);
        Timber.d("json: " + modelContent);
        FilesKt.writeText(jsonExtract, modelContent, kotlin.text.Charsets.UTF_8);
        return book;
    }

    /**
     * Returns the sum of the sizes of all non-directory entries as a float, used only as the
     * progress denominator.
     */
    private float sumZipSize(File zipFile) throws FileNotFoundException {
        float size = 0.0f;
        ZipInputStream input = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

        try {
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                Timber.d("zip file name: " + entry.getName() + " with size: " + entry.getSize());
                if (entry.isDirectory()) {
                    continue;
                }

                // ZipEntry.getSize returns -1 when the size is not known, so each such entry
                // lowers the sum by one.
                size = size + (float) entry.getSize();
            }
        } catch (Exception e) {
            // A read error is logged and the partial sum is returned; only a missing file throws,
            // from the constructor before the try.
            Timber.e("file size error: ", e);
        } finally {
            IoKt.closeQuietly(input);
        }

        return size;
    }

    /**
     * Returns the first hex color found in the file at colorHex, or null when the path is null
     * (new File throws NullPointerException), the file cannot be read, or nothing matches. A file
     * containing "color: #A1B2C3" yields "#A1B2C3".
     */
    private String parseColor(String colorHex) {
        try {
            String content = FilesKt.readText(new File(colorHex), kotlin.text.Charsets.UTF_8);
            Timber.d("page color hex:" + content);
            Matcher matcher = hexColorPattern.matcher(content);
            if (matcher.find()) {
                String color = content.substring(matcher.start(), matcher.end());
                return color;
            }

            return null;
        } catch (Exception e) {
            Timber.e("error parse color:", e);
            return null;
        }
    }

    /**
     * Metadata from the "model" JSON; without it viewType 0, pageCount 0, showText 1 and
     * isMarkdown 0 apply.
     */
    private static final class BuildProperties {

        private int viewType = 0;

        private String narratorName;

        private int pageCount = 0;

        private int showText = 1;

        private int isMarkdown = 0;

        private String colorHex;
    }

    // Orders files by the digits contained in their names.
    private static final class FileNumberComparator implements Comparator {

        /**
         * Each name is reduced to all its digits and parsed, so "p10" gives 10 and sorts after
         * "p2"; a null file counts as 0. A name with no digits, or digits beyond int range, makes
         * parseInt throw NumberFormatException.
         */
        public int compareNumbers(File first, File second) {
            int secondNumber = 0;
            int firstNumber;
            String name;
            String digits;

            if (first != null && (name = first.getName()) != null
                    && (digits = new Regex("[^0-9]").replace(name, "")) != null) {
                firstNumber = Integer.parseInt(digits);
            } else {
                firstNumber = 0;
            }

            if (second != null) {
                String secondName = second.getName();
                if (secondName != null) {
                    String secondDigits = new Regex("[^0-9]").replace(secondName, "");
                    if (secondDigits != null) {
                        secondNumber = Integer.parseInt(secondDigits);
                    }
                }
            }

            return Intrinsics.compare(firstNumber, secondNumber);
        }

        @Override
        public int compare(Object first, Object second) {
            // Both arguments are cast to File, so any other type throws ClassCastException.
            return this.compareNumbers((File) first, (File) second);
        }
    }
}
