/*
 * Image helpers built on Android Bitmap: JPEG quality compression toward a size limit, subsampled
 * decoding with EXIF rotation, saving to a file, and a small copy for blurring. The file-producing
 * compressImage overloads chain these steps. compressImageXY decodes a reduced, upright bitmap,
 * then compressImage2Stream lowers JPEG quality until the bytes fit. The resulting stream is
 * copied into destPath as compress_ plus the source file name. Several methods recycle the bitmap
 * they are given, so callers must not reuse it.
 */
package com.zendetro.a.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 使用BItmap进行图像处理
 *
 */
public class BitmapUtil {
	/**
	 * 用于质量压缩,xy压缩就请调用{@link #compressImageXY(String, int, int)}<br>
	 * 压缩比较简单暴力，图片容易模糊<br>
	 * @param image 待压缩的图片对象,压缩后会被回收
	 * @param size 规定压缩后的图的大小，单位kb
	 * @return 压缩后的图片数据流
	 */
	public static  InputStream compressImage2Stream(Bitmap image, int size) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// 质量压缩，把压缩后的流放进输出流里面
		image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		// Quality starts at 100 to match the first encode. While the output is over the limit it
		// steps down 100→70→45→25→15→10, re-encoding each time. At 10 no step applies and the loop
		// stops, so there are at most five re-encodes and the result can still be over size.
		// length/1024 rounds down, so with size 800 anything below 820,224 bytes passes.
		int options = 100;
		// 质量压缩后，字节长度还超过预想的页面大小，继续循环压缩
		while (outputStream.toByteArray().length / 1024 > size) {
			// 不断地缩小质量压缩的比例值
			if (options >= 100) {
				options -= 30;
			} else if (options >= 70) {
				options -= 25;
			} else if (options >= 45) {
				options -= 20;
			} else if (options >= 25) {
				options -= 10;
			} else if (options >= 15) {
				options -= 5;
			} else {
				// 质量已降到最低档,不再继续压缩
				break;
			}
			// 恢复流内的初始状态，将其置空，以便下次重用
			outputStream.reset();
			// The buffer was reset just before, so each pass measures only the newest encoding.
			image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
			
			// 确保循环一定会结束的判定
			if (options <= 0) {
				break;
			}
		}
		// byte数组输出流转数组，再转流
		ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
		
		// The bytes are already copied into the input stream, so the source bitmap is recycled
		// here and the caller must not use it.
		image.recycle();
		try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * 用于质量压缩,xy压缩就请调用{@link #compressImageXY(String, int, int)}<br>
	 * 压缩比较简单暴力，图片容易模糊<br>
	 * @param image 待压缩的图片对象,压缩后会被回收
	 * @param size 规定压缩后的图的大小，单位kb
	 * @return 压缩后的bitmap对象
	 */
	public static  Bitmap compressImage(Bitmap image, int size) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// 质量压缩，把压缩后的流放进输出流里面
		boolean test = image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		System.out.println("1:"+test+":"+outputStream.toByteArray().length);
		System.out.println("1-:"+test+":"+outputStream.size());
		// Here quality drops by a flat 10 per pass: 90, 80 and on down to 0. The loop breaks after
		// encoding at 0, so there are at most ten re-encodes.
		int options = 100;
		// 质量压缩后，字节长度还超过预想的页面大小，继续循环压缩
		while (outputStream.toByteArray().length / 1024 > size) {
			options -= 10;
			// 恢复流内的初始状态，将其置空，以便下次重用
			outputStream.reset();
			test = image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
			System.out.println("2:"+options+"/"+test);
			if (options <= 0) {
				break;
			}
		}
		image.recycle();
		System.out.println(":"+outputStream.toByteArray().length);
		System.out.println("-:"+outputStream.size());
		// byte数组输出流转数组，再解码成位图
		Bitmap resultBitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray().length);
		try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultBitmap;
	}

	/**
	 * 对原图进行XY压缩，压缩比较柔和，不容易模糊<br>
	 * 
	 * @param imgPath
	 *            图片物理路径
	 * @param reqWidth
	 *            压缩后的图片宽度,单位/像素
	 * @param reqHeight
	 *            压缩后的图片高度,单位/像素
	 * @return 压缩后的图片
	 */
	public static Bitmap compressImageXY(String imgPath, int reqWidth, int reqHeight) {
		File imgFile = new File(imgPath);
		if (!imgFile.exists()) {
			return null;
		}
		/*
		 * Options主要属性： inJustDecodeBounds
		 * 如果设置为true,不返回图片，仅获取图片宽高属性，该属性设置为
		 * true，bitmap对象为null inSampleLize 采样率，大于1有效
		 * inPreferredConfig 像素点色彩模式，默认ARGB_8888，当使用RGB_565,
		 * 图片质量会有差异，但是会节省内存，毕竟jpg也不支持透明色彩
		 */
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 这个值是设置bitmap对象是否为null,如果为true,那么bitmap会为null
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set to true, this decode only fills outWidth and outHeight and
		// reads the size without allocating pixels.
		BitmapFactory.decodeFile(imgPath, options);
		
		// 原图尺寸宽高
		int width = options.outWidth;
		int height = options.outHeight;
		// The sample size is the integer ratio of the longer side to its own target. Example:
		// 4000×3000 against 1080×1920 is wider than tall, so it gives 4000/1080 = 3. A 1000×1500
		// image fits within both limits and keeps 1.
		int inSampleSize = 1;
		// 如果原图尺寸大于目标尺寸,按照长边计算缩放比
		if (width > reqWidth || height > reqHeight) {
			// 宽大于高，根据宽压缩
			if (width > height) {
				inSampleSize = options.outWidth / reqWidth;
				// 高大于宽，根据高压缩
			} else {
				inSampleSize = options.outHeight / reqHeight;
			}
		}
		// Integer division can give 0. For example, 1000×900 against 1200×800 exceeds only in
		// height, but the longer width is divided: 1000/1200 = 0. That result is raised to 1 here.
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		// 采样率下解码图片
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		Bitmap resultBitmap = BitmapFactory.decodeFile(imgPath,options);
		try {
			// Orientation is read from the file's EXIF data, not from the bitmap. A positive angle
			// rotates the image into a new bitmap and recycles the unrotated one.
			int rotateAngle = getRotateImage(imgPath);
			if (rotateAngle > 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotateAngle);
				Bitmap rotaBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
				resultBitmap.recycle();
				return rotaBitmap;
			} else {
				return resultBitmap;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// 如果拿不到旋转度，就直接返回
			return resultBitmap;
		}
	}
	
	/**
	 * 把bitmap写入指定文件
	 * @param bitmap 位图
	 * @param file 目标文件
	 * @return 成功与否
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
		// Always writes JPEG at quality 100, whatever the file's extension. true is returned, and
		// the bitmap recycled, only after the stream has been closed.
		boolean result = false;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			result = true;
			bitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 先进行分辨率,XY压缩，再自动进行质量压缩<br>
	 * 压缩倍率以XY压缩为主<br>
	 * 适用于以XY分辨率明显过于本设备分辨率的图片进行压缩<br>
	 * 如果图片分辨率低于本设备XY分辨率，压缩的倍率应该在质量压缩，这张图片这样就不合适了<br>
	 * @param imgPath 原图片路径<br>
	 * @param destPath 压缩后的图片所存放的路径<br>
	 * @param reqWidth 压缩后的图片宽度,单位/像素
	 * @param reqHeight 压缩后的图片高度,单位/像素
	 * @return 压缩后的图片
	 */
	public static File compressImage(String imgPath, String destPath, int reqWidth, int reqHeight) {
		// 先XY压缩
		Bitmap xyBitmap = compressImageXY(imgPath, reqWidth, reqHeight);
		// A null bitmap means the source file is missing. Otherwise it is quality-compressed
		// against a fixed 800 KB limit, which also recycles it.
		if (xyBitmap == null) {
			return null;
		}
		// 再质量压缩
		ByteArrayInputStream compressedInputStream = (ByteArrayInputStream) compressImage2Stream(xyBitmap, 800);
		if (compressedInputStream == null) {
			return null;
		}
		// available() on a byte-array stream is the exact count of unread bytes, so 0 means
		// nothing was encoded.
		if (compressedInputStream.available() <= 0) {
			return null;
		}
		try {
			// The output name is compress_ plus the text after the last '/', so /sdcard/a.jpg
			// becomes destPath/compress_a.jpg. A path with no '/' keeps its whole name, because
			// lastIndexOf gives -1 and substring then starts at 0.
			File compreFilePath = new File(destPath);
			if (!compreFilePath.exists()) {
				//noinspection ResultOfMethodCallIgnored
				compreFilePath.mkdirs();
			}
			// 压缩后文件名=compress_原文件名
			File destFile = new File(compreFilePath, "compress_" + imgPath.substring(imgPath.lastIndexOf("/") + 1));
			// 文件存在就删除
			if (destFile.exists()) {
				//noinspection ResultOfMethodCallIgnored
				destFile.delete();
			}
			// 创建文件
			destFile.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];  
            int temp = 0;  
            while ((temp = compressedInputStream.read(buffer)) != -1) {
            	fileOutputStream.write(buffer, 0, temp); 
            }
            compressedInputStream.close();
            fileOutputStream.close();
            return destFile;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 先进行分辨率,XY压缩，再自动进行质量压缩<br>
	 * 压缩倍率以XY压缩为主<br>
	 * 适用于以XY分辨率明显过于本设备分辨率的图片进行压缩<br>
	 * 如果图片分辨率低于本设备XY分辨率，压缩的倍率应该在质量压缩，这张图片这样就不合适了<br>
	 * @param oriImgPath 原图片路径<br>
	 * @param destPath 压缩后的图片所存放的路径<br>
	 * @param maxSize 压缩图片最高体积,单位/KB
	 * @return 压缩后的图片路径
	 */
	public static String compressImage(String oriImgPath, final String destPath, final int maxSize) {
		// 先XY压缩
		Bitmap xyBitmap = compressImageXY(oriImgPath, 1080, 1920);
		// The bitmap comes from a fixed 1080×1920 box, and maxSize is the KB limit handed to
		// compressImage2Stream.
		if (xyBitmap == null) {
			return null;
		}
		// 再质量压缩
		ByteArrayInputStream compressedInputStream = (ByteArrayInputStream) compressImage2Stream(
				xyBitmap, maxSize);
		// 回收位图
		xyBitmap.recycle();
		if (compressedInputStream == null) {
			return null;
		}
		if (compressedInputStream.available() <= 0) {
			return null;
		}
		/*
		 * 压缩后存放位置为 destPath目录下的"compress_文件名" 例如 : a.jpg 则压缩后为destPath/compress_a.jpg
		 */
		try {
			File compreFilePath = new File(destPath);
			if (!compreFilePath.exists()) {
				//noinspection ResultOfMethodCallIgnored
				compreFilePath.mkdirs();
			}
			// 压缩后文件名=compress_原文件名
			File destFile = new File(compreFilePath, "compress_"
					+ oriImgPath.substring(oriImgPath.lastIndexOf("/") + 1));
			// 文件存在就删除
			if (destFile.exists()) {
				//noinspection ResultOfMethodCallIgnored
				destFile.delete();
			}
			// 创建文件
			destFile.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int temp;
			while ((temp = compressedInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, temp);
			}
			compressedInputStream.close();
			fileOutputStream.close();
			// Unlike the File-returning overload, this one returns the absolute path string, or
			// null on any failure.
			return destFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取图片旋转度<br>
	 * @param imgPath
	 * @return 图片旋转度，0，90，180，270
	 * @throws IOException
	 */
	public static int getRotateImage(String imgPath) throws IOException {
		ExifInterface exifInterface = new ExifInterface(imgPath);
		// A missing orientation tag yields -1 and falls to default. Any value other than the three
		// rotate constants, flipped orientations included, gives 0.
		int oritationAttr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		switch (oritationAttr) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		case ExifInterface.ORIENTATION_UNDEFINED:
			return 0;
		default:
			return 0;

		}
	}
	
	/**
	 * Scales to a fixed 120×120 whatever the aspect ratio, copies the result into ARGB_8888 and
	 * recycles the scaled copy.
	 */
	public static Bitmap getBitmap4Blur(Bitmap bitmap) {
		int BlurHorizontalSize = 120, BlurVerticalSize = 120;
		Bitmap blurbitmap = Bitmap.createScaledBitmap(bitmap, BlurHorizontalSize, BlurVerticalSize, true);
		Bitmap rgb8888 = RGB565toARGB888(blurbitmap);
		blurbitmap.recycle();
		return rgb8888;
	}
	
	public static Bitmap RGB565toARGB888(Bitmap img) {
		// Each pixel is read as a packed ARGB int and written into a new ARGB_8888 bitmap of the
		// same size. The int array costs 4 bytes per pixel, which is 57,600 bytes for 120×120.
		int numPixels = img.getWidth() * img.getHeight();
		int[] pixels   = new int [numPixels];

		//Get pixels.  Each int is the color values for one pixel.
		img.getPixels(pixels,  0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

		//Create a Bitmap of the appropriate format.  
		Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

		//Set RGB pixels.
		result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
		return result;
	}
}
