/*
 * Filters images for the album picker by their size and shape. Both picker hooks run the same size
 * check: an image is rejected when it is narrower than 200 pixels or when its height exceeds 2.5
 * times its width, and each rejection shows a toast. A separate static check flags a file whose
 * path carries no gif or webp marker but whose first four bytes, read as hex, equal the stored GIF
 * signature. The filter holds no state, so its parcel form is empty.
 */
package com.selvolio.needu.module.bbs.helper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.ui.AlbumListActivity;

import java.io.FileInputStream;
import java.io.IOException;

public class BaseRuleFilter
  implements AlbumListActivity.RuleFilter
{
  /**
   * Nothing is written to or read from the parcel, so unparcelling just builds a fresh filter with
   * the same fixed rules.
   */
  public static final Parcelable.Creator<BaseRuleFilter> CREATOR = new Parcelable.Creator() {
    @Override
    public BaseRuleFilter createFromParcel(Parcel in) {
      return new BaseRuleFilter(in);
    }
    @Override
    public BaseRuleFilter[] newArray(int size) {
      return new BaseRuleFilter[size];
    }
  };
  /**
   * Compared as text against the output of readFileHeaderHex.
   */
  public static final String GIF_SIGNATURE_HEX = "47494638";
  public static final float MAX_ASPECT_RATIO = 2.5F;
  public static final float MIN_IMAGE_SIZE = 200.0F;

  public BaseRuleFilter() {
  }

  protected BaseRuleFilter(Parcel in) {
  }

  // Returns true (and shows a toast) when the image is too narrow or too tall.
  private boolean checkImageSize(AlbumListActivity.AlbumImage image) {
    if (image != null) {
      float width = image.width;
      float height = image.height;
      // Example: an image 199 wide is rejected whatever its height.
      if (width < MIN_IMAGE_SIZE) {
        CommonUtils.showToast("很抱歉，图片尺寸必须大于200像素");
        return true;
      }if (height / width > MAX_ASPECT_RATIO) {
        CommonUtils.showToast("很抱歉，不支持长图");
        return true;
      }

    }

    return false;
  }

  // A file whose name does not mark it as gif/webp but whose header is a GIF signature is rejected.
  public static boolean isUnsupportedGifFile(String path) {
    // The path must not be null, since toLowerCase is called on it. The file is opened only when
    // none of the four markers is found. An unreadable file yields null, which never equals the
    // signature, so it is not flagged.
    if (!path.toLowerCase().contains(".gif") && !path.toLowerCase().contains(".webp")
        && !path.toLowerCase().contains("_gif") && !path.toLowerCase().contains("_webp")
        && TextUtils.equals(readFileHeaderHex(path), GIF_SIGNATURE_HEX)) {
      CommonUtils.showToast("很抱歉，不支持此类图片");
      return true;
    }
    return false;
  }

  // Reads the first four bytes of the file as an upper-case hex string, or null on failure.
  public static String readFileHeaderHex(String path) {
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(path);
      byte[] header = new byte[4];
      // A single read call fills at most four bytes. Any byte it does not fill stays zero and
      // becomes "00".
      fileInputStream.read(header, 0, header.length);
      return bytesToHex(header);
    } catch (Exception e) {
      return null;
    } finally {
      if (fileInputStream != null)
        try {
          fileInputStream.close();
        } catch (IOException e) {
        }
    }
  }

  private static String bytesToHex(byte[] bytes) {
    StringBuilder builder = new StringBuilder();
    if ((bytes == null) || (bytes.length <= 0)) {
      return null;
    }
    for (int i = 0; i < bytes.length; ++i) {
      // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes "FF". A value below
      // 16, such as 7, gives one digit, and the zero padding makes it "07".
      String hex = Integer.toHexString(bytes[i] & 0xFF).toUpperCase();
      if (hex.length() < 2)
        builder.append(0);
      builder.append(hex);
    }
    return builder.toString();
  }

  @Override
  public boolean acceptsImage(AlbumListActivity.AlbumImage image)
  {
    // Returns true when the image fails the size check, that is, when it is rejected.
    return checkImageSize(image);
  }

  @Override
  public boolean acceptsPreview(AlbumListActivity.AlbumImage image)
  {
    return checkImageSize(image);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)  {

  }
}
