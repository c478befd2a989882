/*
 * Stand-in for the camera itself (a device, not rebuilt): it runs in-process behind DeviceClient.
 * Its card is the folder named by the system property x1.camera.card (default "camera-card"):
 * the camera is found while that folder exists, and a card is in it while it holds mnt/extsd,
 * with videos in mnt/extsd/video and photos in mnt/extsd/photo. It answers the capacity (41002),
 * the file list (40997), thumbnails (41032) and deletes (41004), keeps a new Wi-Fi password, and
 * records all it is sent.
 */
package com.softwinner.un.tool.util;

import com.softwinner.un.tool.bean.UnToolMessage;
import com.softwinner.un.tool.msg.CtrlRequest;
import com.softwinner.un.tool.msg.CtrlResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraStandIn {
    public static final List<com.softwinner.un.tool.message.UnToolMessage> received =
            Collections.synchronizedList(new ArrayList<>());
    public static String wifiPassword = "";

    static File card() {
        return new File(System.getProperty("x1.camera.card", "camera-card"));
    }

    static boolean present() {
        return card().isDirectory();
    }

    /** The camera's answers to one message. */
    static List<UnToolMessage> answer(com.softwinner.un.tool.message.UnToolMessage message) {
        received.add(message);
        List<UnToolMessage> answers = new ArrayList<>();
        if (!present() || !(message instanceof CtrlRequest)) {
            return answers;
        }
        String text = new String(((CtrlRequest) message).getData(), StandardCharsets.UTF_8).trim();
        File extsd = new File(card(), "mnt/extsd");
        switch (message.getType()) {
            case 41002:
                boolean inserted = extsd.isDirectory();
                answers.add(new CtrlResponse(41003, TfCardCapacity.toBytes(
                        inserted ? extsd.getTotalSpace() : 0, inserted ? extsd.getUsableSpace() : 0)));
                break;
            case 40997:
                answers.addAll(listParts(extsd));
                break;
            case 41032:
                String name = text.substring(text.lastIndexOf('/') + 1);
                String thumb = "/mnt/extsd/video/.thumb/" + WifiDataStore.getThumbName(name) + ".bmp";
                File file = onCard(thumb);
                if (file != null && (file.exists() || writeBmp(file))) {
                    answers.add(new CtrlResponse(41033,
                            ThumbnailParam.toBytes(thumb.getBytes(StandardCharsets.UTF_8))));
                }
                break;
            case 41004:
                File target = onCard(text);
                if (target != null) {
                    target.delete();
                }
                break;
            case DeviceClient.SET_WIFI_PWD:
                wifiPassword = text;
                break;
            default:
                break;
        }
        return answers;
    }

    /** A path of the card as a file, or null when it leads out of the card. */
    private static File onCard(String path) {
        try {
            File base = card().getCanonicalFile();
            File file = new File(base, path).getCanonicalFile();
            return file.getPath().startsWith(base.getPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** "path:size;" of each video and photo, oldest first, in parts of whole entries. */
    private static List<CtrlResponse> listParts(File extsd) {
        List<File> files = new ArrayList<>();
        for (String folder : new String[]{"video", "photo"}) {
            File[] found = new File(extsd, folder).listFiles(File::isFile);
            if (found != null) {
                files.addAll(Arrays.asList(found));
            }
        }
        files.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        List<byte[]> parts = new ArrayList<>();
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        for (File file : files) {
            byte[] entry = ("/mnt/extsd/" + file.getParentFile().getName() + "/" + file.getName()
                    + ":" + file.length() + ";").getBytes(StandardCharsets.UTF_8);
            if (part.size() + entry.length > FileListPart.DATA_LENGTH) {
                parts.add(part.toByteArray());
                part.reset();
            }
            part.write(entry, 0, entry.length);
        }
        parts.add(part.toByteArray());
        List<CtrlResponse> answers = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            answers.add(new CtrlResponse(40998, FileListPart.toBytes(i, parts.size(), parts.get(i))));
        }
        return answers;
    }

    /** A small solid 8x8 BMP. */
    private static boolean writeBmp(File file) {
        ByteBuffer bmp = ByteBuffer.allocate(54 + 8 * 8 * 3).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(54)
                .putInt(40).putInt(8).putInt(8).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(8 * 8 * 3).putInt(2835).putInt(2835).putInt(0).putInt(0);
        while (bmp.hasRemaining()) {
            bmp.put((byte) 0x80).put((byte) 0x40).put((byte) 0x10);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bmp.array());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
