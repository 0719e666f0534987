/*
 * Serves each terminal connection on its own thread, reading messages framed by a two-byte
 * big-endian length and ending in a two-byte CRC over the rest of the body, and drops any whose
 * CRC does not match. Each session keeps its current form and user, while item counts per HSID are
 * shared by all connections through a ConcurrentHashMap. Every accepted message gets one answer
 * built by Answer, whose commands go out behind the same two-byte length but with no CRC appended.
 */
package standin.host;

import fi.sellemex.crc.CRC16CCITT;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN HOST: a small TCP server standing in for the warehouse host system, which cannot be
 * had here. It speaks the engine's wire format (README, "Wire format"): it checks each client
 * message's CRC, reads HSID, counter, form id, field data and button labels, and answers with host
 * commands computed from them: a login form, an error pop-up with a bell for an empty required
 * field, an item form that greets the user, running item counts per terminal with the last item,
 * ACK and the item field made active again, a move form with two barcode fields on the F2 label,
 * and logout on the F3 label.
 * Usage: java standin.host.StandInHost [port] (default 2200), on 127.0.0.1.
 */
public class StandInHost {

    static final int USER_FIELD = 20;
    static final int ITEM_FIELD = 26;
    static final int QTY_FIELD = 46;

    private static final int NONE = 0;
    private static final int LOGIN = 1;
    private static final int ITEMS = 2;
    private static final int MOVE = 3;

    private final Map<Integer, Integer> counts = new ConcurrentHashMap<>();
    private final CRC16CCITT crc = new CRC16CCITT();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2200;
        new StandInHost().serve(new ServerSocket(port, 10, InetAddress.getLoopbackAddress()));
    }

    public void serve(ServerSocket server) throws IOException {
        System.out.println("Stand-in host listening on " + server.getLocalSocketAddress());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> session(socket), "terminal " + socket.getPort()).start();
        }
    }

    private void session(Socket socket) {
        System.out.println("Terminal connected: " + socket.getRemoteSocketAddress());
        int form = NONE;
        String user = "";
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                int check = ((body[body.length - 2] & 0xFF) << 8) | (body[body.length - 1] & 0xFF);
                if (crc.calculate(body, 0, body.length - 2) != check) {
                    System.out.println("CRC error, message dropped");
                    continue;
                }
                int hsid = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
                Map<Integer, String> fields = new LinkedHashMap<>();
                String label = readCommands(body, fields);
                System.out.printf("HSID %s #%s fields %s label %s%n", hsid, body[2] & 0xFF, fields, label);

                Answer answer = new Answer();
                boolean logout = "F3".equals(label) || fields.values().stream().anyMatch(t -> t.startsWith("F3="));
                if (form == NONE || logout) {
                    form = LOGIN;
                    answer.loginForm();
                } else if (form == LOGIN) {
                    user = fields.getOrDefault(USER_FIELD, "").trim();
                    if (user.isEmpty()) {
                        answer.error("User id required");
                    } else {
                        form = ITEMS;
                        answer.itemForm(user, counts.getOrDefault(hsid, 0));
                    }
                } else if ("F2".equals(label) && form == ITEMS) {
                    form = MOVE;
                    answer.moveForm();
                } else if (form == MOVE) {
                    form = ITEMS;
                    answer.itemForm(user, counts.getOrDefault(hsid, 0));
                } else {
                    String item = fields.getOrDefault(ITEM_FIELD, "").trim();
                    if (item.isEmpty()) {
                        answer.error("Item required");
                    } else {
                        int count = counts.merge(hsid, quantity(fields.get(QTY_FIELD)), Integer::sum);
                        answer.text(60, String.format("Count: %-8s", count)).text(80, String.format("Last: %-13s", item))
                                .ack().values(17, ITEM_FIELD, 0x80);
                    }
                }
                out.write(answer.message());
                out.flush();
            }
        } catch (EOFException ex) {
            System.out.println("Terminal disconnected");
        } catch (IOException ex) {
            System.out.println("Terminal lost: " + ex.getMessage());
        }
    }

    /**
     * Collects field data by position and returns the last button label, or null.
     */
    private static String readCommands(byte[] body, Map<Integer, String> fields) {
        String label = null;
        int i = 3;
        while (i < body.length - 2) {
            int id = body[i++] & 0xFF;
            if (id == 29) {
                i += 2;
            } else if (id == 22) {
                int position = body[i++] & 0xFF;
                int length = body[i++] & 0xFF;
                fields.put(position, new String(body, i, length, StandardCharsets.ISO_8859_1));
                i += length;
            } else if (id == 23) {
                int length = body[i++] & 0xFF;
                label = new String(body, i, length, StandardCharsets.ISO_8859_1);
                i += length;
            } else {
                System.out.println("Unknown client command " + id);
                break;
            }
        }
        return label;
    }

    private static int quantity(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException ex) {
            return 1;
        }
    }

    /**
     * Host commands of one answer, written as the engine's parser reads them.
     */
    static class Answer {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        void loginForm() {
            formId(1).clear().text(0, "Login - user id:");
            newField(15, USER_FIELD, 10, 0x91);
            button(60, 1, "OK").button(66, 2, "F3=Exit");
        }

        void itemForm(String user, int count) {
            formId(2).clear().text(0, "Hello " + user).text(20, "Item:");
            newField(15, ITEM_FIELD, 13, 0xF1);
            text(40, "Qty:");
            newField(27, QTY_FIELD, 3, 0x11);
            values(22, QTY_FIELD, 1).data("1");
            text(60, "Count: " + count).button(100, 3, "F3=Logout");
        }

        void moveForm() {
            formId(3).clear().text(0, "Move from:");
            newField(15, ITEM_FIELD, 13, 0xB1);
            text(40, "to:");
            newField(15, QTY_FIELD, 13, 0x31);
        }

        void error(String message) {
            values(7).values(20, message.length()).data("");
            text(0, message);
        }

        Answer formId(int lo) {
            return values(29, 0, lo);
        }

        Answer clear() {
            return values(18, 0x07, 0, 255);
        }

        Answer text(int position, String text) {
            return values(14, position).data(text);
        }

        Answer button(int position, int id, String text) {
            return values(23, position, id).data(text);
        }

        Answer ack() {
            return values(6);
        }

        void newField(int command, int position, int length, int flags) {
            values(command, position, length, flags);
        }

        Answer values(int... values) {
            for (int value : values) {
                body.write(value);
            }
            return this;
        }

        Answer data(String text) {
            byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
            body.write(bytes.length);
            body.write(bytes, 0, bytes.length);
            return this;
        }

        byte[] message() {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            message.write(body.size() >> 8);
            message.write(body.size());
            message.write(body.toByteArray(), 0, body.size());
            return message.toByteArray();
        }
    }
}
