/*
 * Rewrites the title, year, album, artist and optional cover tags of an MP4 file in place, through
 * the mp4parser box tree. writeMetadata parses the file, finds or creates the user-data, meta,
 * item-list and free boxes inside the movie box, and sets each tag. It then shrinks the free
 * padding to absorb the movie box's growth. If the size still changed, it shifts the data after
 * the movie box and, when flagged, the chunk offsets. Finally it writes the serialized movie box
 * back over its old position.
 */
package com.lorbevo.music;

import android.content.Context;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.FreeBox;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.boxes.apple.AppleRecordingYear2Box;
import com.googlecode.mp4parser.util.Path;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public class Mp4Tagger {
    /**
     * Used only to resolve the resource strings that hold box paths, box types, file modes and
     * temp-file names.
     */
    public final Context context;

    public Mp4Tagger(Context ctx)
    {
        this.context = ctx;
    }


    /**
     * Exposes the internal buffer so the serialized box can be written without the copy
     * toByteArray makes; only the first size() bytes are valid.
     */
    public static class BetterByteArrayOutputStream extends ByteArrayOutputStream {
        public byte[] getBuffer() {
            return this.buf;
        }
    }


    /**
     * Depth-first search that returns the first FreeBox in document order, descending into every
     * Container; it prints each visited type to stderr and returns null when none exists.
     */
    public FreeBox findFreeBox(Container movie){
        for (Box box : movie.getBoxes()) {
            System.err.println(box.getType());
            if (box instanceof FreeBox) {
                return (FreeBox)box;
            }
            if(box instanceof Container){
                FreeBox i = findFreeBox((Container)box);
                if (i!=null){
                    return i;
                }
            }
        }
        return null;
    }

    public void writeMetadata(String mp4Path, String title, String album, String artist, byte[] cover, String year) throws IOException {

        File mp4File = new File(mp4Path);

        // A missing file gives FileNotFoundException and a non-writable one IllegalStateException,
        // both before any parsing.
        if(!mp4File.exists()){
            throw new FileNotFoundException();
        }
        if(!mp4File.canWrite()){
            throw new IllegalStateException();
        }

        IsoFile isoFile = new IsoFile(mp4Path);
        try {

        // Uses the first top-level movie box; a file without one fails here.
        MovieBox movieBox = (MovieBox) isoFile.getBoxes(MovieBox.class).get(0);
        FreeBox freeBox = findFreeBox(movieBox);

        boolean iTunesTags = false;
        List<Box> existingTags = Path.getPaths(isoFile, ResourceStrings.get(context, R.string.path_tag_check), true);
        // No existing tag: the order of the top-level boxes decides whether chunk offsets must be moved
        if ((existingTags.isEmpty() ? null : existingTags.get(0)) == null) {
            // Scans the top-level boxes in order for whichever of the box_type_mdat or
            // box_type_meta types comes first; only when the box_type_mdat type is first does
            // iTunesTags become true, which later enables chunk-offset shifting. If neither type
            // appears, the file is rejected.
            boolean foundMeta = false;
            for (Box box : isoFile.getBoxes()) {
                if (ResourceStrings.get(context, R.string.box_type_mdat).equals(box.getType())) {
                    iTunesTags = true;
                    foundMeta = true;
                    break;
                }
                if (ResourceStrings.get(context, R.string.box_type_meta).equals(box.getType())) {
                    foundMeta = true;
                    break;
                }
            }
            if (!foundMeta) {
                throw new RuntimeException();
            }
        }
        // The original movie-box size is taken before any box is added, so later differences
        // measure all tag growth.
        long moovOriginalSize = movieBox.getSize();
        long mdatOffset = 0;
        // mdatOffset sums the sizes of the top-level boxes before the first box_type_mdat box,
        // e.g. 32 + 4000 gives 4032; with no such box it is the whole file length.
        for (Box box : isoFile.getBoxes()) {
            if (ResourceStrings.get(context, R.string.box_type_mdat).equals(box.getType())) {
                break;
            }
            mdatOffset = mdatOffset + box.getSize();
        }


        UserDataBox userDataBox = (UserDataBox) Path.getPath(movieBox, ResourceStrings.get(context, R.string.path_user_data));
        if (userDataBox == null) {
            userDataBox = new UserDataBox();
            movieBox.addBox(userDataBox);
        }

        MetaBox metaBox = (MetaBox) Path.getPath(userDataBox, ResourceStrings.get(context, R.string.path_meta));
        if (metaBox == null) {
            metaBox = new MetaBox();
            HandlerBox handlerBox = new HandlerBox();
            handlerBox.setHandlerType(ResourceStrings.get(context, R.string.handler_type));
            metaBox.addBox(handlerBox);
            userDataBox.addBox(metaBox);
        }

        AppleItemListBox ilst = (AppleItemListBox) Path.getPath(metaBox, ResourceStrings.get(context, R.string.path_item_list));
        if (ilst == null) {
            ilst = new AppleItemListBox();
            metaBox.addBox(ilst);
        }

        // With no free box anywhere in the movie box, 128 KiB of padding is added under meta.
        if (freeBox == null) {
            freeBox = new FreeBox(128 * 1024);
            metaBox.addBox(freeBox);
        }

        // Unlike the other tags, the title box is located by a literal path rather than a resource
        // string.
        AppleNameBox appleNameBox = (AppleNameBox) Path.getPath(ilst, "\u00a9nam");
        if (appleNameBox == null) {
            appleNameBox = new AppleNameBox();
            ilst.addBox(appleNameBox);
        }
        // Each tag gets country and language 0 before its value is set.
        appleNameBox.setDataCountry(0);
        appleNameBox.setDataLanguage(0);
        appleNameBox.setValue(title);


        AppleRecordingYear2Box appleRecordingYear2Box = (AppleRecordingYear2Box) Path.getPath(ilst, ResourceStrings.get(context, R.string.path_year));
        if (appleRecordingYear2Box == null) {
            appleRecordingYear2Box = new AppleRecordingYear2Box();
            ilst.addBox(appleRecordingYear2Box);
        }

        appleRecordingYear2Box.setDataCountry(0);
        appleRecordingYear2Box.setDataLanguage(0);
        appleRecordingYear2Box.setValue(year);

        AppleAlbumBox appleAlbumBox = (AppleAlbumBox) Path.getPath(ilst, ResourceStrings.get(context, R.string.path_album));
        if (appleAlbumBox == null) {
            appleAlbumBox = new AppleAlbumBox();
            ilst.addBox(appleAlbumBox);
        }

        appleAlbumBox.setDataCountry(0);
        appleAlbumBox.setDataLanguage(0);
        appleAlbumBox.setValue(album);

        AppleArtistBox appleArtistBox = (AppleArtistBox) Path.getPath(ilst, ResourceStrings.get(context, R.string.path_artist));
        if (appleArtistBox == null) {
            appleArtistBox = new AppleArtistBox();
            ilst.addBox(appleArtistBox);
        }
        appleArtistBox.setDataCountry(0);
        appleArtistBox.setDataLanguage(0);
        appleArtistBox.setValue(artist);

        // A null cover leaves any existing cover box untouched.
        if (cover != null) {
            AppleCoverBox appleCoverBox = (AppleCoverBox) Path.getPath(ilst, ResourceStrings.get(context, R.string.path_cover));
            if (appleCoverBox == null) {
                appleCoverBox = new AppleCoverBox();
                ilst.addBox(appleCoverBox);
            }
            appleCoverBox.setDataCountry(0);
            appleCoverBox.setDataLanguage(0);
            appleCoverBox.setJpg(cover);
        }

        {
            // The padding absorbs the size change when it is large enough, e.g. 131072 free bytes
            // and 600 bytes of tag growth leave 130472 free bytes and a difference of 0. A shrink
            // (negative difference) enlarges the padding instead.
            long moovSizeDiff = movieBox.getSize() - moovOriginalSize;
            if (freeBox.getData().limit() > moovSizeDiff) {
                freeBox.setData(ByteBuffer.allocate((int) (freeBox.getData().limit() - moovSizeDiff)));
                moovSizeDiff = movieBox.getSize() - moovOriginalSize;
            }

            // Sample data after the movie box moves by the remaining difference, so every chunk
            // offset is increased by it; the fallback path is tried when the first path finds no
            // offset boxes.
            if (iTunesTags && moovSizeDiff != 0) {

                List<Box> stcoBoxes = Path.getPaths(movieBox, ResourceStrings.get(context, R.string.path_chunk_offsets), false);
                if (stcoBoxes.isEmpty()) {
                    stcoBoxes = Path.getPaths(movieBox, ResourceStrings.get(context, R.string.path_chunk_offsets_fallback), false);
                }
                for (Box c : stcoBoxes) {
                    ChunkOffsetBox stco = (ChunkOffsetBox) c;
                    long[] offsets = stco.getChunkOffsets();
                    for (int i = 0; i < offsets.length; i++) {
                        offsets[i] = offsets[i] + moovSizeDiff;
                    }
                }
            }
        }
        // The movie box is serialized to memory before the file is closed, so the tree can be
        // written after the parser releases the file.
        BetterByteArrayOutputStream bos = new BetterByteArrayOutputStream();
        WritableByteChannel bb = Channels.newChannel(bos);
        movieBox.getBox(bb);
        long newLength = movieBox.getSize();
        long oldLength = moovOriginalSize;
        long diff = newLength - oldLength;
        isoFile.close();

        {
            FileChannel source = null;

            FileChannel t0 = null;
            File temp = null;

            try {
            // When the movie box changed size, everything from mdatOffset to end of file is copied
            // to a temp file and written back at mdatOffset + diff. For example, with mdatOffset
            // 5000 and diff 200 the data then starts at 5200.
            if (diff != 0) {
                source = new RandomAccessFile(mp4File, ResourceStrings.get(context, R.string.file_mode_read)).getChannel();
                temp = File.createTempFile(ResourceStrings.get(context, R.string.temp_file_prefix), ResourceStrings.get(context, R.string.temp_file_suffix));

                t0 = new RandomAccessFile(temp, ResourceStrings.get(context, R.string.file_mode_read_write)).getChannel();

                source.position(mdatOffset);
                long copied = 0;
                // transferFrom may move fewer bytes than asked, so it loops until the whole tail
                // is copied.
                while (copied < source.size() - mdatOffset) {
                    copied += t0.transferFrom(source, copied, source.size() - mdatOffset - copied);
                }
                source.close();
                source = new RandomAccessFile(mp4File, ResourceStrings.get(context, R.string.file_mode_read_write)).getChannel();

                source.position(mdatOffset + diff);

                long position = 0;
                t0.position(0);

                long written = 0;
                // transferTo can also return a partial count; position and written advance
                // together until the full temp file is written.
                while (true) {
                    long bytes = t0.transferTo(position, t0.size() - written, source);
                    written += bytes;
                    position += bytes;
                    if (written == t0.size()) {
                        break;
                    }
                    System.out.println(written);
                }
                System.out.println(written);
                t0.close();
                temp.delete();
            } else
                source = new RandomAccessFile(mp4File, ResourceStrings.get(context, R.string.file_mode_read_write)).getChannel();

            // The new box starts oldLength bytes before mdatOffset, so it ends exactly where the
            // moved data begins. For example, with oldLength 3000, mdatOffset 5000 and diff 200,
            // it occupies bytes 2000 to 5200.
            source.position(mdatOffset - oldLength);
            source.write(ByteBuffer.wrap(bos.getBuffer(), 0, bos.size()));
            source.close();
            } finally {
                if (t0 != null) {
                    t0.close();
                }
                if (source != null) {
                    source.close();
                }
                if (temp != null) {
                    temp.delete();
                }
            }
        }
        } finally {
            // Closes the parsed file on every path, including exceptions thrown before the
            // rewrite.
            isoFile.close();
        }
    }
}
