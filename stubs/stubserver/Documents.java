// Stand-in for the app's server: renders a certificate's PDF, its JPEG picture and its PNG thumbnail.
package stubserver;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class Documents {
    private Documents() {}

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 640x480 picture whose blocks of colour are drawn from the digest of the certificate's data. */
    static byte[] jpg(String data) throws IOException {
        byte[] seed = sha256(data);
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                int cell = (x / 80 + (y / 80) * 8) % seed.length;
                int base = seed[cell] & 0xff;
                image.setRGB(x, y, (base << 16) | (((base * 3) & 0xff) << 8) | ((x + y) / 5 & 0xff));
            }
        }
        return write(image, "jpg");
    }

    /** The picture scaled down to 64x48, as PNG. */
    static byte[] thumb(byte[] jpg) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(jpg));
        BufferedImage small = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Image scaled = source.getScaledInstance(64, 48, Image.SCALE_FAST);
        small.getGraphics().drawImage(scaled, 0, 0, null);
        return write(small, "png");
    }

    private static byte[] write(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** A one-page PDF that lists the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 56 780 Td\n");
        for (String line : lines) {
            text.append('(');
            for (char c : line.toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') text.append('\\');
                text.append(c < 32 || c > 126 ? '?' : c);
            }
            text.append(") Tj T*\n");
        }
        text.append("ET\n");
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "endstream");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
