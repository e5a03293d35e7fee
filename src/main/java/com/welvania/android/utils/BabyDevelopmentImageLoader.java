/*
 * Produces square, trimmed bitmaps for entries of the baby_development_images array and caches
 * them in a memory LRU sized in kilobytes and a 10 MB disk LRU. init() must run first: it builds
 * the memory cache and opens the disk cache, and disk reads block on mDiskCacheLock until that
 * opening has finished. A BitmapWorkerTask runs off the UI thread and tries the disk cache. On a
 * miss it finds the non-transparent area of the drawable, crops a padded square at the bitmap
 * centre and shrinks it to the outer size if it is larger. It stores the result in both caches and
 * hands it to its ImageView.
 */
package com.welvania.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;
import com.welvania.android.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BabyDevelopmentImageLoader {
    private Context context;

    public BabyDevelopmentImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Created in init(); getBitmapFromMemCache and addBitmapToMemoryCache dereference it
     * unchecked, so they must not run before init().
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private DiskLruCache mDiskLruCache;
    /**
     * Guards mDiskLruCache; readers wait on this monitor while mDiskCacheStarting is true.
     */
    private final Object mDiskCacheLock = new Object();
    private boolean mDiskCacheStarting = true;
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
    private static final String DISK_CACHE_SUBDIR = "baby-development";
    /**
     * Sampling stride of the transparency scan, and also the margin added back around the box that
     * the scan finds.
     */
    private static final int STEP = 8;


    /**
     * Must run before any caching method or worker task. Example: a 256 MB heap gives 262,144 KB
     * and a 32,768 KB memory cache. The disk cache is opened synchronously on the calling thread.
     */
    public void init() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
        File cacheDir = getDiskCacheDir(context, DISK_CACHE_SUBDIR);
        initDiskCache(cacheDir);
    }

    /**
     * The arguments are directory, app version, values per entry and byte limit. Each entry holds
     * one value, index 0, and the read and write code relies on that. Because the size constant
     * also fills the app-version slot, changing it makes DiskLruCache treat the old journal as a
     * different version and discard the existing entries.
     */
    public void initDiskCache(File cacheDir) {
        synchronized (mDiskCacheLock) {

            try {
                mDiskLruCache = DiskLruCache.open(cacheDir, DISK_CACHE_SIZE, 1, DISK_CACHE_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The flag is cleared and waiters are woken even when open threw, so readers do not
            // wait forever; mDiskLruCache then stays null and reads return null.
            mDiskCacheStarting = false; // Finished initialization
            mDiskCacheLock.notifyAll(); // Wake any waiting threads

        }
    }

    /**
     * Keeps an existing bitmap for the key; only an absent key is stored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * The memory entry is overwritten every time, but the disk entry is written only when the key
     * has no snapshot yet. PNG is lossless, so the quality value 70 has no effect.
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (mMemoryCache != null) {
            mMemoryCache.put(key, bitmap);
        }

        // Also add to disk cache
        synchronized (mDiskCacheLock) {
            OutputStream out = null;
            try {
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot == null) {
                    // edit returns null while another edit of the same key is open, and then
                    // nothing is written to disk.
                    final DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        out = editor.newOutputStream(0);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
                        editor.commit();
                        out.close();
                    }
                } else {
                    // The key is already on disk; the snapshot's stream is closed and the entry is
                    // left unchanged.
                    snapshot.getInputStream(0).close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Blocks the calling thread until initDiskCache has finished, re-checking the flag after every
     * wake-up or interrupt. Returns null on a miss, when the cache failed to open, on an
     * IOException or when decoding fails.
     */
    public Bitmap getBitmapFromDiskCache(String data) {
        final String key = data;
        Bitmap bitmap = null;

        synchronized (mDiskCacheLock) {
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                InputStream inputStream = null;
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            // The cast relies on DiskLruCache handing out file streams. Decoding
                            // goes through the descriptor, so the stream must stay open until
                            // decoding returns, which is why it is closed in finally.
                            final FileDescriptor fd = ((FileInputStream) inputStream).getFD();


                            bitmap = BitmapFactory.decodeFileDescriptor(
                                    fd);


                        }
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * Inner task that uses the outer context and caches. params[0] must be an Integer index into
     * the image array, and String.valueOf(params[1]) becomes the cache key.
     */
    public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
        private ImageView imageView;
        /**
         * Obtained when the task is constructed, on the constructing thread.
         */
        TypedArray mBabyDevelopmentArray = context.getResources().obtainTypedArray(R.array.baby_development_images);

        public BitmapWorkerTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            int data = (Integer) params[0];
            Drawable backgroundDrawable = mBabyDevelopmentArray.getDrawable(data);
            final String imageKey = String.valueOf(params[1]);

            // Only the disk cache is consulted here; the memory cache is never read by the task.
            Bitmap bitmap = getBitmapFromDiskCache(imageKey);

            if (bitmap == null) {
                // Assumes the array entry is a BitmapDrawable; any other drawable type throws
                // ClassCastException.
                bitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();

                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                final int innerSize = context.getResources().getDimensionPixelSize(R.dimen.baby_development_image_inner);
                final int padding = context.getResources().getDimensionPixelSize(R.dimen.baby_development_image_padding);
                final int outerSize = context.getResources().getDimensionPixelSize(R.dimen.baby_development_image_outer);

                // Find the bounding box of non-transparent content, sampling every STEP pixels
                int x1 = 0;
                // Columns 0, 8, 16 and so on are tested. If the first opaque column found is 96,
                // the loop stops there. A fully transparent image runs the scan past width-1.
                while(x1 < width-1 && !checkColumn(bitmap, x1)) {
                    x1 += STEP;
                }

                // Backs off one stride, because content may start between two sampled columns;
                // with 96 found, x1 becomes 88.
                x1 = Math.max(0, x1-STEP);

                int x2 = width-1;
                // Scans leftwards from the last column and stops at the first sampled opaque
                // column or on reaching x1.
                while(x2 > x1 && !checkColumn(bitmap, x2)) {
                    x2 -= STEP;
                }

                // Widened by one stride for the same reason, capped at width.
                x2 = Math.min(width, x2+STEP);

                int y1 = 0;
                // Rows are tested only between x1 and x2, sampling every STEP columns, so the
                // horizontal bounds must be found first.
                while(y1 < height-1 && !checkRow(x1, x2, bitmap, y1)) {
                    y1 += STEP;
                }

                y1 = Math.max(0, y1-STEP);

                int y2 = height-1;
                // Scans upwards until a row holds content, bounded by 0 rather than y1.
                while(y2 > 0 && !checkRow(x1, x2, bitmap, y2)) {
                    y2 -= STEP;
                }

                y2 = Math.min(height, y2+STEP);


                // The square side is the larger box dimension plus padding on both sides. Example:
                // a 300x260 box with 20 px padding gives 340.
                int imageSize = Math.max(x2-x1, y2-y1);

                imageSize += (2 * padding);

                // The square is centred on the source bitmap, not on the found box. Example: a
                // 500x500 source with imageSize 340 is cropped from (80, 80). The square must fit
                // both the width and the height.
                if (imageSize < height && imageSize < width) {
                    bitmap = Bitmap.createBitmap(bitmap, (width - imageSize) / 2, (height - imageSize) / 2, imageSize, imageSize);
                    Log.i("Image size is :: "+imageSize);
                    // Shrinks the crop only when it is larger than outerSize, without filtering;
                    // smaller crops keep their size.
                    if (imageSize > outerSize) {
                        Log.i("Scaling image to :: "+outerSize);
                        bitmap = Bitmap.createScaledBitmap(bitmap, outerSize, outerSize, false);
                    }
                    addBitmapToCache(imageKey, bitmap);
                } else {
                    // The square does not fit inside the source, so the whole source bitmap is
                    // cached uncropped.
                    addBitmapToCache(imageKey, bitmap);
                }
            } else {
                // Disk hit: the bitmap is put into the memory cache, while the disk write is
                // skipped because the key exists.
                addBitmapToCache(imageKey, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }

        /**
         * Samples x from x1 up to, but not including, x2. Only a pixel whose ARGB value is exactly
         * 0 counts as empty, so a zero-alpha pixel with colour bits set counts as content.
         */
        private boolean checkRow(int x1, int x2, Bitmap bitmap, int y) {
            for(int x = x1; x < x2; x += STEP) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT){
                    return true;
                }
            }
            return false;
        }

        /**
         * Samples every STEP rows over the full height of column x, with the same exact-zero test.
         */
        private boolean checkColumn(Bitmap bitmap, int x) {
            for (int y = 0; y < bitmap.getHeight(); y += STEP) {
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Uses the app's external cache when external storage is mounted or is not removable, and the
     * internal cache otherwise. The returned File is only a path and is not created here.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !Environment.isExternalStorageRemovable() ?
                        context.getExternalCacheDir().getPath() :
                        context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }
}
