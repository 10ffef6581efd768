// Stand-in for the outside face-compare service that FaceCameraModel calls (v3/compare), which cannot
// be had here: it compares the two images it is sent on a 16 x 16 grid of pixels and answers their
// likeness (0..100) as the confidence, with the thresholds from stub-data.json, bare as that service does.
package stubserver;

import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import javax.imageio.ImageIO;

final class FaceRoutes {
    private static final int GRID = 16;

    static void register(StubServer s) {
        System.setProperty("face.pp.base.url", s.url() + "/face-api/");
        s.routeBare("face-api/v3/compare", request -> {
            BufferedImage one = image(request.param("image_base64_1"));
            BufferedImage two = image(request.param("image_base64_2"));
            JsonObject answer = new JsonObject();
            answer.addProperty("confidence", likeness(one, two));
            answer.add("thresholds", s.data.getAsJsonObject("faceCompare").get("thresholds"));
            return answer;
        });
    }

    private static BufferedImage image(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            if (image != null) return image;
        } catch (IOException | RuntimeException ignored) {
        }
        throw new StubServer.Failure(400, "INVALID_IMAGE", 400);
    }

    /** 100 for the same pixels, 0 for opposite ones: one less the mean channel difference on the grid. */
    private static double likeness(BufferedImage a, BufferedImage b) {
        long diff = 0;
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                int p = a.getRGB(x * a.getWidth() / GRID, y * a.getHeight() / GRID);
                int q = b.getRGB(x * b.getWidth() / GRID, y * b.getHeight() / GRID);
                for (int shift = 0; shift < 24; shift += 8) diff += Math.abs((p >> shift & 255) - (q >> shift & 255));
            }
        }
        return 100.0 * (1 - diff / (255.0 * 3 * GRID * GRID));
    }
}
