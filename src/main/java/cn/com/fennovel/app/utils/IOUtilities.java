/*
 * Copies an image through FileUtils: the whole file is read into memory, then written to the path
 * FileUtils.getTempImagePath gives.
 */
package cn.com.fennovel.app.utils;

public class IOUtilities {

    /**
     * 把选中的图片复制到应用的图片缓存目录，返回副本路径；读不到原图时返回 null。
     */
    public static String copyImageTo(String path) {
        byte[] data = FileUtils.readFile(path);
        if (data == null) {
            return null;
        }
        String copyPath = FileUtils.getTempImagePath();
        FileUtils.writeByteToFile(copyPath, data);
        return copyPath;
    }
}
