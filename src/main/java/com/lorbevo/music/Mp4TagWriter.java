/*
 * Rewrites the title, year, album, artist and optional cover tags inside an MP4 file's movie box
 * and writes that box back to disk. writeTags loads the file with IsoFile, finds or creates the
 * user-data, meta, item-list and tag boxes, then measures how much the movie box grew. A free box
 * inside the movie box is shrunk to absorb that growth when it is large enough. Any remaining size
 * change moves the file's tail through shiftFileData, and also shifts the chunk offsets when
 * needsChunkOffsetShift returns true. The serialized box is then written back at its original
 * offset.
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
import java.util.List;

public class Mp4TagWriter {

    private final Context context;
    /**
     * Exposes the stream's internal buffer so the serialized box can be written without another
     * copy; the buffer can be longer than the data, so readers must bound it with size().
     */
    private static class BetterByteArrayOutputStream extends ByteArrayOutputStream {
        byte[] getBuffer() {
            return buf;
        }
    }
    Mp4TagWriter(Context context) {
        this.context = context;
    }

    /**
     * Adds delta to every chunk offset found under the movie box, since those offsets are absolute
     * file positions that move when bytes before the media grow or shrink. writeTags calls it
     * before serializing the box so the new offsets are part of what is written. The fallback path
     * is searched only when the first path matches nothing.
     */
    private void shiftChunkOffsets(MovieBox moovBox, long delta) {
        List<ChunkOffsetBox> chunkOffsetBoxes = Path.getPaths((Container) moovBox, EncryptedStrings.get(context, R.string.path_chunk_offsets));
        if (chunkOffsetBoxes.isEmpty()) {
            chunkOffsetBoxes = Path.getPaths((Container) moovBox, EncryptedStrings.get(context, R.string.path_chunk_offsets_fallback));
        }
        for (ChunkOffsetBox chunkOffsetBox : chunkOffsetBoxes) {
            long[] chunkOffsets = chunkOffsetBox.getChunkOffsets();
            for (int j = 0; j < chunkOffsets.length; j++) {
                chunkOffsets[j] += delta;
            }
        }
    }

    /**
     * Returns false at once when the tag-check path already resolves. Otherwise it walks the
     * top-level boxes in file order and returns true if a box of the box_type_moov type comes
     * first, or false if one of the box_type_mdat type does. If neither appears, it throws
     * RuntimeException.
     */
    private boolean needsChunkOffsetShift(IsoFile isoFile) {
        Box existing = Path.getPath(isoFile, EncryptedStrings.get(context, R.string.path_tag_check));
        if (existing != null) return false;
        for (Box b : isoFile.getBoxes()) {
            if (EncryptedStrings.get(context, R.string.box_type_moov).equals(b.getType())) {
                return true;
            }
            if (EncryptedStrings.get(context, R.string.box_type_mdat).equals(b.getType())) {
                return false;
            }
        }
        throw new RuntimeException();
    }

    /**
     * Depth-first search that returns the first FreeBox in document order, descending into each
     * nested container before moving to its next sibling, or null when none exists; every visited
     * box type is printed to standard error.
     */
    FreeBox findFreeBox(Container root) {
        for (Box box : root.getBoxes()) {
            System.err.println(box.getType());
            if (box instanceof FreeBox) {
                return (FreeBox)box;
            } else if (box instanceof Container) {
                FreeBox freeBox = findFreeBox((Container) box);
                if (freeBox != null) {
                    return freeBox;
                }
            }
        }
        return null;
    }

    /**
     * Moves every byte from offset from to the end of the file by shift, using a temporary file.
     * Example: a 1000-byte file with from 200 and shift 50 copies 800 bytes out and writes them
     * back at 250, giving a 1050-byte file whose bytes 200 to 249 are stale until the caller
     * overwrites them. The returned read-write channel is still open, and the caller must close
     * it.
     */
    public FileChannel shiftFileData(File file, long from, long shift) throws IOException {
        FileChannel fi = new RandomAccessFile(file, EncryptedStrings.get(context, R.string.file_mode_read)).getChannel();

        File temp = null;
        FileChannel fo = null;
        try {
        temp = File.createTempFile(EncryptedStrings.get(context, R.string.temp_file_prefix), EncryptedStrings.get(context, R.string.temp_file_suffix));
        fo = new RandomAccessFile(temp, EncryptedStrings.get(context, R.string.file_mode_read_write)).getChannel();

        // copy everything from the given offset into the temp file; transferFrom may also copy
        // fewer bytes than requested
        fi.position(from);
        long copied = 0;
        while (copied < fi.size() - from) {
            copied += fo.transferFrom(fi, copied, fi.size() - from - copied);
        }
        fi.close();

        // The read-only channel is reopened in read-write mode so the copied tail can be written
        // back at the shifted position.
        fi = new RandomAccessFile(file, EncryptedStrings.get(context, R.string.file_mode_read_write)).getChannel();
        fi.position(from + shift);
        long written = 0;
        fo.position(0);
        // transferTo can also write less than asked, so this repeats until the whole temp file is
        // written; each write through fi advances its position.
        while (true) {
            written += fo.transferTo(written, fo.size() - written, fi);
            if (written == fo.size()) {
                break;
            }
            System.out.println(written);
        }
        System.out.println(written);
        } catch (IOException | RuntimeException e) {
            // The channel is closed before rethrowing because it would otherwise have been
            // returned to the caller; the temp file is closed and deleted on both paths.
            fi.close();
            throw e;
        } finally {
            if (fo != null) fo.close();
            //noinspection ResultOfMethodCallIgnored
            if (temp != null) temp.delete();
        }
        return fi;
    }
    /**
     * Requires an existing, writable file and throws FileNotFoundException or
     * IllegalStateException otherwise; the first MovieBox is edited. Existing tag boxes are reused
     * and missing ones are appended, and the cover is written only when it is non-null.
     */
    public void writeTags(String filePath,
                          String title,
                          String album,
                          String artist,
                          byte[] cover,
                          String year) throws IOException {
        File file = new File(filePath);

        if (!file.exists()) throw new FileNotFoundException();
        if (!file.canWrite()) throw new IllegalStateException();

        IsoFile isoFile = new IsoFile(filePath);
        try {
        MovieBox moovBox = isoFile.getBoxes(MovieBox.class).get(0);


        FreeBox freeBox = findFreeBox(moovBox);

        boolean shiftOffsets = needsChunkOffsetShift(isoFile);
        long sizeBefore = moovBox.getSize();

        long prespace = 0;

        // prespace sums the sizes of the top-level boxes before the movie box, which gives the
        // file offset where the movie box starts and where its new bytes go.
        for (Box b : isoFile.getBoxes()) {
            if (EncryptedStrings.get(context, R.string.box_type_moov).equals(b.getType())) {
                break;
            }
            prespace += b.getSize();
        }

        UserDataBox userDataBox = Path.getPath(moovBox, EncryptedStrings.get(context, R.string.path_user_data));

        if (userDataBox == null) {
            userDataBox = new UserDataBox();
            moovBox.addBox(userDataBox);
        }
        MetaBox metaBox = Path.getPath(userDataBox, EncryptedStrings.get(context, R.string.path_meta));
        if (metaBox == null) {
            metaBox = new MetaBox();
            HandlerBox handlerBox = new HandlerBox();
            handlerBox.setHandlerType(EncryptedStrings.get(context, R.string.handler_type));

            metaBox.addBox(handlerBox);

            userDataBox.addBox(metaBox);
        }
        final String CPY = "\u00a9";
        AppleItemListBox ilst = Path.getPath(metaBox, EncryptedStrings.get(context, R.string.path_item_list));
        if (ilst == null) {
            ilst = new AppleItemListBox();
            metaBox.addBox(ilst);
        }
        // Because the new free box adds its whole size to the growth, it is not large enough to be
        // shrunk below, so adding it forces a data shift this time.
        if (freeBox == null) { // Sofar no free box found, add new free box
            freeBox = new FreeBox(131072);
            metaBox.addBox(freeBox);
        }

        AppleNameBox nam = Path.getPath(ilst, CPY + "nam");
        if (nam == null) {
            nam = new AppleNameBox();
            ilst.addBox(nam);
        }
        nam.setDataCountry(0);
        nam.setDataLanguage(0);
        nam.setValue(title);

        AppleRecordingYear2Box day = Path.getPath(ilst, EncryptedStrings.get(context, R.string.path_year));
        if (day == null) {
            day = new AppleRecordingYear2Box();
            ilst.addBox(day);
        }
        day.setDataCountry(0);
        day.setDataLanguage(0);
        day.setValue(year);

        AppleAlbumBox alb = Path.getPath(ilst, EncryptedStrings.get(context, R.string.path_album));
        if (alb == null) {
            alb = new AppleAlbumBox();
            ilst.addBox(alb);
        }
        alb.setDataCountry(0);
        alb.setDataLanguage(0);
        alb.setValue(album);

        AppleArtistBox art = Path.getPath(ilst, EncryptedStrings.get(context, R.string.path_artist));
        if (art == null) {
            art = new AppleArtistBox();
            ilst.addBox(art);
        }
        art.setDataCountry(0);
        art.setDataLanguage(0);
        art.setValue(artist);


        if (cover != null) {
            AppleCoverBox covr = Path.getPath(ilst, EncryptedStrings.get(context, R.string.path_cover));
            if (covr == null) {
                covr = new AppleCoverBox();
                ilst.addBox(covr);
            }
            covr.setDataCountry(0);
            covr.setDataLanguage(0);
            covr.setJpg(cover);
        }

        long deltaSize = moovBox.getSize() - sizeBefore;
        // Example: with an existing 1000-byte free box and tags that grow the movie box by 300
        // bytes, 700 free bytes remain, the box returns to its old size, deltaSize becomes 0, and
        // the media data stays where it is. When the free space is not larger than the growth, it
        // is left unchanged and the full growth goes into the shift.
        if (freeBox.getData().limit() > deltaSize) { // shrink the free box to absorb the growth
            freeBox.setData(ByteBuffer.allocate((int) (freeBox.getData().limit() - deltaSize)));
            // Now we should have exactly the right amount of space
            deltaSize = moovBox.getSize() - sizeBefore;
        }

        // Offsets are moved only when the movie box precedes the media data and its size actually
        // changed.
        if (shiftOffsets) {
            if (deltaSize != 0) {
                shiftChunkOffsets(moovBox, deltaSize);
            }
        }

        BetterByteArrayOutputStream bbaos = new BetterByteArrayOutputStream();

        // serialize the updated movie box into memory
        moovBox.getBox(Channels.newChannel(bbaos));
        // The IsoFile is released before the file is modified; the outer finally closes it again.
        isoFile.close();

        FileChannel fc;
        // A nonzero change first moves the tail from prespace by deltaSize so the new box fits;
        // otherwise the box overwrites its old bytes exactly.
        if (deltaSize != 0) {
            fc = shiftFileData(file, prespace, deltaSize);
        } else {
            fc = new RandomAccessFile(file, EncryptedStrings.get(context, R.string.file_mode_read_write)).getChannel();
        }

        try {
            fc.position(prespace);
            // Only bbaos.size() bytes are taken from the exposed buffer, whose capacity can exceed
            // the data written.
            fc.write(ByteBuffer.wrap(bbaos.getBuffer(), 0, bbaos.size()));
        } finally {
            fc.close();
        }
        } finally {
            isoFile.close();
        }
    }
}
