/*
 * Rewrites Apple-style metadata items of an MP4 file in place using mp4parser. writeMetadata
 * parses the file and finds or creates the user-data, meta and item-list boxes inside the movie
 * box. It then sets the title, album and artist, an empty second-year item and optional cover art,
 * and resizes a free box so the movie box keeps its old size when possible. If the size still
 * changed, it moves the bytes from mdatAddr onward and, where needed, the chunk offsets by the
 * difference. Finally it writes the serialized movie box at mdatAddr.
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
import java.util.Iterator;
import java.util.List;

public class Mp4MetadataWriter {

    /**
     * Exposes the internal buffer so the serialized box can be written without the copy
     * toByteArray makes; only the first size() bytes are valid.
     */
    public static class BetterByteArrayOutputStream extends ByteArrayOutputStream {
        public final byte[] getBuffer() {
            return buf;
        }
    }
    public final Context context;

    public Mp4MetadataWriter(Context context) {
        this.context = context;
    }

    /**
     * Depth-first search that returns the first FreeBox found anywhere under the container, or
     * null when there is none.
     */
    public final FreeBox findFreeBox(Container box) {
        for (Box sub : box.getBoxes()) {
            System.err.println(sub.getType());
            if (sub instanceof FreeBox) {
                return (FreeBox) sub;
            } else if (sub instanceof Container) {
                FreeBox subs = findFreeBox((Container) sub);
                if (subs != null) {
                    return subs;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("HardCodedStringLiteral")
    public final void writeMetadata(String path, String title, String album, String artist, byte[] albumArt) throws IOException
    {
        // A missing file raises FileNotFoundException and an unwritable one IllegalStateException,
        // both before anything is parsed.
        File sc = new File(path);
        if (!sc.exists()) {
            throw new FileNotFoundException();
        }

        if (!sc.canWrite()) {
            throw new IllegalStateException();
        }

        IsoFile f = new IsoFile(path);
        try {
        // get(0) requires a movie box; a file without one throws IndexOutOfBoundsException here.
        MovieBox boxes = (MovieBox) f.getBoxes(MovieBox.class).get(0);
        FreeBox freebox = findFreeBox(boxes);
        List paths = Path.getPaths((Object) f, DocumentaImagePentiumAddingJournal.get(context,
                R.string.AircraftWrittenMoved), true);
        // chunks only need offsetting when the data box comes before the movie box
        boolean shouldOffsetChunks = false;
        // When the path lookup finds nothing, the top-level boxes are walked in order. Reaching
        // the box typed by the first resource string before the one typed by the second turns
        // offsetting on, reaching the second first leaves it off, and finding neither throws
        // RuntimeException. When the lookup does find a box, offsetting stays off.
        if ((paths.isEmpty() ? null : (Box) paths.get(0)) == null) {
            Iterator<Box> topBoxes = f.getBoxes().iterator();
            while (true) {
                if (!topBoxes.hasNext()) {
                    throw new RuntimeException();
                }
                Box topBox = topBoxes.next();
                if (DocumentaImagePentiumAddingJournal.get(context,
                        R.string.PermitDarpaDanielSliceMechanically).equals(topBox.getType())) {
                    shouldOffsetChunks = true;
                    break;
                }
                if (DocumentaImagePentiumAddingJournal.get(context,
                        R.string.FailureProcessingFpga).equals(topBox.getType())) {
                    break;
                }
            }
        }

        // Movie box size before editing; the difference after editing decides whether the bytes
        // after mdatAddr must move.
        long oldSize = boxes.getSize();
        long mdatAddr = 0;
        Iterator<Box> boxIterator = f.getBoxes().iterator();

        // mdatAddr ends as the total size of the top-level boxes that precede the first box typed
        // by that resource string; for example, boxes of 32 and 5000 bytes before it give 5032.
        // Without such a box it is the sum of all top-level box sizes.
        while (boxIterator.hasNext()) {
            Box box = boxIterator.next();
            if (DocumentaImagePentiumAddingJournal.get(context,
                    R.string.PermitDarpaDanielSliceMechanically).equals(box.getType())) {
                break;
            }
            mdatAddr += box.getSize();
        }
        // The user-data, meta and item-list boxes are each looked up by a resource path and
        // created empty when absent, so the chain exists before any item is set.
        UserDataBox udta = (UserDataBox) Path.getPath(boxes, DocumentaImagePentiumAddingJournal.get(context,
                R.string.PitmanUnitaryCarriesTuringinsofar));
        if (udta == null) {
            udta = new UserDataBox();
            boxes.addBox(udta);
        }
        MetaBox meta = (MetaBox) Path.getPath(udta, DocumentaImagePentiumAddingJournal.get(context,
                R.string.MiddleFedericoDecoded));
        if (meta == null) {
            meta = new MetaBox();

            // A newly created meta box gets a handler box with a resource-defined type before it
            // is attached.
            HandlerBox hdlr = new HandlerBox();
            hdlr.setHandlerType(DocumentaImagePentiumAddingJournal.get(context,
                    R.string.WhereinMatricesIntegratedPracticallyMartin));
            meta.addBox(hdlr);
            udta.addBox(meta);
        }
        AppleItemListBox ilst = (AppleItemListBox) Path.getPath(meta, DocumentaImagePentiumAddingJournal.get(context,
                R.string.MassproducedRodsAgreement));
        if (ilst == null) {
            ilst = new AppleItemListBox();
            meta.addBox(ilst);
        }
        // With no free box anywhere under the movie box, a new one holding 131072 bytes is added
        // to meta as padding.
        if (freebox == null) {
            freebox = new FreeBox(131072);
            meta.addBox(freebox);
        }
        AppleNameBox nam = (AppleNameBox) Path.getPath(ilst, "©nam");
        if (nam == null) {
            nam = new AppleNameBox();
            ilst.addBox(nam);
        }
        // Each item gets country and language 0 before its value, and items that already exist are
        // updated in place so none are duplicated.
        nam.setDataCountry(0);
        nam.setDataLanguage(0);
        nam.setValue(title);

        AppleRecordingYear2Box alb = (AppleRecordingYear2Box) Path.getPath(ilst, DocumentaImagePentiumAddingJournal.get(context,
                R.string.SummitShallowCouldve));
        if (alb == null) {
            alb = new AppleRecordingYear2Box();
            ilst.addBox(alb);
        }
        alb.setDataCountry(0);
        alb.setDataLanguage(0);
        // The second recording-year item is always set to an empty string.
        alb.setValue("");

        AppleAlbumBox alb2 = (AppleAlbumBox) Path.getPath(ilst, DocumentaImagePentiumAddingJournal.get(context,
                R.string.StepMightArea));
        if (alb2 == null) {
            alb2 = new AppleAlbumBox();
            ilst.addBox(alb2);
        }
        alb2.setDataCountry(0);
        alb2.setDataLanguage(0);
        alb2.setValue(album);

        AppleArtistBox art = (AppleArtistBox) Path.getPath(ilst, DocumentaImagePentiumAddingJournal.get(context,
                R.string.TestRemainedPrintedNewlyBluebottle));
        if (art == null) {
            art = new AppleArtistBox();
            ilst.addBox(art);
        }

        art.setDataCountry(0);
        art.setDataLanguage(0);
        art.setValue(artist);
        // Cover art is only touched when bytes are given; a null leaves any existing cover
        // unchanged.
        if (albumArt != null) {
            AppleCoverBox cover = (AppleCoverBox) Path.getPath(ilst,
                    DocumentaImagePentiumAddingJournal.get(context, R.string.InstitutionsGreatInstructFigureComputational));
            if (cover == null) {
                cover = new AppleCoverBox();
                ilst.addBox(cover);
            }
            cover.setDataCountry(0);
            cover.setDataLanguage(0);
            cover.setJpg(albumArt);
        }
        long newSize2 = boxes.getSize();
        long sizeDiff = newSize2 - oldSize;
        // Lets the padding absorb the change. For example, 131072 padding bytes and 500 bytes of
        // new items become 130572 padding bytes, and the recomputed sizeDiff is 0. A negative
        // sizeDiff enlarges the padding instead. A free box created above counts fully in
        // sizeDiff, so sizeDiff exceeds its limit and the box is left as it is.
        if (freebox.getData().limit() > sizeDiff) {
            freebox.setData(ByteBuffer.allocate((int) (freebox.getData().limit() - sizeDiff)));
            newSize2 = boxes.getSize();
            sizeDiff = newSize2 - oldSize;
        }
        // Only when offsetting applies and the size changed: each offset from the first non-empty
        // of two resource paths gets sizeDiff added, because the bytes from mdatAddr onward are
        // moved by sizeDiff below.
        if (shouldOffsetChunks && sizeDiff != 0L) {
            List<Box> stcos = Path.getPaths((Object) boxes, DocumentaImagePentiumAddingJournal.get(context,
                    R.string.NowLotKahngEpldRequires), false);
            if (stcos.isEmpty()) {
                stcos = Path.getPaths((Object) boxes, DocumentaImagePentiumAddingJournal.get(context,
                        R.string.GuidingLoomsTorpedo), false);
            }
            Iterator<Box> stcoIterator = stcos.iterator();

            while (stcoIterator.hasNext()) {
                ChunkOffsetBox stco = (ChunkOffsetBox) stcoIterator.next();
                long[] offsets = stco.getChunkOffsets();

                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] += sizeDiff;
                }
            }
        }

        // The edited movie box is serialized into memory before the parsed file is closed.
        BetterByteArrayOutputStream sink = new BetterByteArrayOutputStream();
        WritableByteChannel writableByteChannel = Channels.newChannel(sink);
        boxes.getBox(writableByteChannel);
        f.close();
        FileChannel fc;
        // When the size changed, the bytes from mdatAddr to the end are copied to a temporary file
        // and then written back starting at mdatAddr + sizeDiff. The finally block closes the
        // channels and deletes the temporary file on every path.
        if (sizeDiff != 0L) {
            FileChannel file = (new RandomAccessFile(sc, DocumentaImagePentiumAddingJournal.get(context,
                    R.string.OrderRefreshableObsolescence))).getChannel();
            File tempFile = null;
            FileChannel temp = null;
            fc = null;
            try {
                tempFile = File.createTempFile(DocumentaImagePentiumAddingJournal.get(context,
                        R.string.DamageMicrophoneRegisterStuff), DocumentaImagePentiumAddingJournal.get(context,
                        R.string.GamecubeUnconventionalMazorProperSoon));
                temp = (new RandomAccessFile(tempFile,
                        DocumentaImagePentiumAddingJournal.get(context, R.string.BjtWinterDelay))).getChannel();
                file.position(mdatAddr);
                long written = 0L;
                long toCopy = file.size() - mdatAddr;
                long copied = 0L;
                // transferFrom can copy fewer bytes than requested, so it loops until toCopy bytes
                // have reached the temporary file.
                while (copied < toCopy) {
                    copied += temp.transferFrom(file, copied, toCopy - copied);
                }
                file.close();
                fc = (new RandomAccessFile(sc, DocumentaImagePentiumAddingJournal.get(context,
                        R.string.BjtWinterDelay))).getChannel();
                fc.position(sizeDiff + mdatAddr);
                temp.position(0);
                // Loops until the whole temporary file has been written back, since transferTo can
                // also move fewer bytes than requested.
                while (true) {
                    written += temp.transferTo(written, temp.size() - written, fc);
                    if (written == temp.size()) {
                        break;
                    }
                    System.out.println(written);
                }
                System.out.println(written);
            } catch (IOException | RuntimeException e) {
                if (fc != null) {
                    fc.close();
                }
                throw e;
            } finally {
                file.close();
                if (temp != null) {
                    temp.close();
                }
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
        } else {
            fc = (new RandomAccessFile(sc, DocumentaImagePentiumAddingJournal.get(context,
                    R.string.BjtWinterDelay))).getChannel();
        }
        try {
            fc.position(mdatAddr);
            // Only the sink.size() bytes actually written are taken from the internal buffer.
            fc.write(ByteBuffer.wrap(sink.getBuffer(), 0, sink.size()));
        } finally {
            fc.close();
        }
        } finally {
            f.close();
        }
    }
}
