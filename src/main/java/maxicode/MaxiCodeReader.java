package maxicode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

/**
 * This implementation can decode a MaxiCode from a pure image.
 */
public final class MaxiCodeReader implements Reader {

  public static final int MATRIX_WIDTH = 30;
  public static final int MATRIX_HEIGHT = 33;

  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  public final Decoder decoder;

  public MaxiCodeReader() {
    decoder = new Decoder();
  }

  /**
   * This method reads the modules of a "pure" image -- that is, pure black-and-white
   * image in which there is only a barcode and no extraneous pixels or background.
   *
   * @param image image to decode
   * @return the sampled module matrix of the MaxiCode
   * @throws NotFoundException if a MaxiCode cannot be found
   */
  public static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

    // A null rectangle means the image has no set pixel, so there is nothing to sample.
    int[] enclosingRectangle = image.getEnclosingRectangle();
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // Now just read off the bits
    BitMatrix bits = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
    // The grid is always 30 by 33 whatever the image size, and each module comes from a single
    // pixel.
    for (int y = 0; y < MATRIX_HEIGHT; y++) {
      // Each row samples the vertical center of its module: with height 66, row 0 reads pixel top
      // + (0 + 33) / 33 = top + 1.
      int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
      // Even rows sample column centers, and odd rows add width/2 to move half a module right.
      // With width 60, even rows read pixels 1, 3, 5 and odd rows read 2, 4, 6.
      for (int x = 0; x < MATRIX_WIDTH; x++) {
        // Odd rows are shifted right by half a module
        int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH;
        if (image.get(ix, iy)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * Decodes a MaxiCode in an image.
   *
   * @return the decoded result
   * @throws NotFoundException if a MaxiCode cannot be found
   * @throws FormatException if a MaxiCode cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {

    // Note that MaxiCode reader effectively always assumes PURE_BARCODE mode
    // and can't detect it in an image
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      // Only the presence of the PURE_BARCODE key is checked, not its value. Without it the reader
      // reports not found rather than searching the image.
      throw NotFoundException.getNotFoundInstance();
    }

    BitMatrix bits = extractPureBits(image.getBlackMatrix());
    DecoderResult decoderResult = decoder.decode(bits, hints);
    // No result points are reported, because sampling never locates a finder pattern.
    Result result = new Result(decoderResult.getText(),
                               decoderResult.getRawBytes(),
                               NO_POINTS,
                               BarcodeFormat.MAXICODE);
    // The error correction level is added as metadata only when the decoder supplies one.
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Nothing is kept between decodes except the shared decoder, so there is nothing to clear.
   */
  @Override
  public void reset() {
    // do nothing
  }

}
