/*
 * Shows the gallery's photos as a grid of square thumbnails read from the app's assets, and lets
 * the user open a photo, set it as wallpaper or share it. onCreate sizes the columns from the
 * display and gives PhotoAdapter the column width, with this activity as the listener for taps.
 * Each PhotoViewHolder builds a context menu that onContextItemSelected decodes. Setting a
 * wallpaper first obtains storage permission, copies the asset into the public Pictures folder and
 * offers it to other apps, or writes it straight to WallpaperManager. WallpaperReceiver then
 * confirms success through the shared awaitingWallpaperSet flag.
 */
package com.mivorio.dev908196.app1056479;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery223510 extends MivorioActivity implements PhotoSelectionListener
{

    /**
     * Evaluated once when the class loads and shared by every instance; the static PhotoViewHolder
     * reads it to decide whether to offer the wallpaper entry, and each wallpaper method checks it
     * again before doing any work.
     */
    static private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    
    /**
     * Never reassigned in this class, so it stays true: the share entry is always added to the
     * context menu and the share branch always runs.
     */
    static private boolean shareEnabled = true;
    
    /**
     * A single helper shared by every instance of the activity, consulted by shouldShowAds.
     */
    static private MivorioActivity.AdHelper adHelper = 
        new MivorioActivity.AdHelper();
    
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code the rationale dialog uses when it asks for permission; set to 2 just before,
     * the case onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Position waiting for a wallpaper set while storage permission is requested;
     * onRequestPermissionsResult reads it once the user answers, because the menu item is gone by
     * then.
     */
    private int selectedPosition;
    /**
     * Starts at -1, so onCreate fills it from MenuActionHandler.initialize.
     */
    int menuMode = -1;
    private int lastIndex = -1;
    /**
     * True from just before a wallpaper stream is written until WallpaperReceiver sees the change
     * or the write fails, so the success toast appears only for sets started here.
     */
    private boolean awaitingWallpaperSet = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay matched, as
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Computed in onCreate from the display size; it is also the side of each square thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    
    @Override
    protected final boolean shouldShowAds() {
        return adHelper.shouldShow(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery223510_activity_title);
    }
    
    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
                
        super.onCreate(savedInstanceState);
        
        // Lets WallpaperReceiver learn when the system wallpaper changes, so a set started here
        // can be confirmed.
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, iFilter);
        
        if (menuMode == -1)
          menuMode = MenuActionHandler.initialize(this);
        
        setupViews();
        
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) 
            {
            // Columns start at a third of the shorter screen side, the count is rounded up, and
            // the width is spread again so the columns fill the width. Example: 1080x1920 gives
            // min(360, 640)=360 and 3 columns of 360; 1920x1080 gives 360, then 1920/360=5, but
            // 5.33 is larger so 6 columns, and 1920/6=320 pixels each.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < display.getWidth() / (double)columnWidth)
              columnCount++;
            columnWidth = display.getWidth() / columnCount;
            
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            
            // layoutType is 1, so a grid manager with columnCount spans is used; any value other
            // than 0 or 1 falls back to a list.
            switch (layoutType)
              {
              case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
  
              case 1:                                  
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
  
              default:
                layoutManager = new LinearLayoutManager(this);
                break;
              }
                        
            recyclerView.setLayoutManager(layoutManager);
  
           // specify an adapter
           adapter = new PhotoAdapter(this, columnWidth, this);
           
           // The spacing decoration is added only for the grid layout.
           if (layoutType == 1)
             recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));        
           
           recyclerView.setAdapter(adapter);    
           }
             
        AdManager.loadAds();
        
    }
    
    @Override
    public void onDestroy() 
        {
        super.onDestroy();
        
        unregisterReceiver(wallpaperReceiver);
        }

    
    
    @Override
    public void onStart() 
        {
        super.onStart();
        }

    
    
    @Override
    public void onStop() 
        {
        super.onStop();
        }

    
    
    @Override
    public void onPause() 
        {
        super.onPause();
        }

    
    
    @Override
    public void onResume() 
        {
        super.onResume();
        }
    
    
    @Override
    public void onBackPressed()
      {
        super.onBackPressed();
      }
  

    @Override
    public final void refreshAds() 
        {
        // Reloads ads after the base class refresh, the same call onCreate ends with.
        super.refreshAds();
        
        AdManager.loadAds();
        }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
      {
      // The item id carries the adapter position, set by PhotoViewHolder.onCreateContextMenu, or
      // NO_POSITION when the holder was not bound.
      int position = item.getItemId();
      // Items with NO_POSITION fall through to the base class without acting.
      if (position != RecyclerView.NO_POSITION)
        {
        // Group 2 is consumed without action; any group not listed goes to the base class.
        switch (item.getGroupId())
          {
          case 1:
            if (wallpaperEnabled)
              {
              pendingRequestCode = 2;
              selectedPosition = position;
              // Without write permission the copy into the public Pictures folder cannot be made,
              // so the set waits until the permission result arrives.
              if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) 
                {
                 // When a rationale is due, the request is made only after the user presses OK in
                 // the dialog; Cancel leaves the wallpaper unset with nothing further happening.
                 if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                   Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
                  {
                  String message = getString(R.string.file_save_permission_request);
                  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
                    {
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                      {
                      if (which == DialogInterface.BUTTON_POSITIVE) 
                        {
                         ActivityCompat.requestPermissions(Gallery223510.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                        }
                      }
                    };
                    AlertDialog dialog = new AlertDialog.Builder(this)
                      .setMessage(message)
                      .setPositiveButton(android.R.string.ok, listener)
                      .setNegativeButton(android.R.string.cancel, listener)
                      .create();
                    dialog.show();
                  }
                else
                  ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                }
              else
                applyWallpaper(selectedPosition);
              }
            break;
          
          case 2:
            break;
          
          case 3:
            // The share intent carries a content URI built from the provider authority and the
            // asset path, so that provider serves the photo; an empty path from getPhotoPath sends
            // nothing.
            if (shareEnabled)
              {
              Intent shareIntent = null;
              if (shareEnabled)
                {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                if (photoPath !=  "") 
                {
                  shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev908196.app1056479.provider.FileAssetProvider/" + photoPath));
                  shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                }
                else
                  shareIntent = null;
                }
                
              if (shareIntent != null) 
                startActivity(shareIntent);
              }
            break;
            
          default:
            return super.onContextItemSelected(item);
          }
        // Handled groups return true so the menu event is not passed on.
        return true;
        }
        
      return super.onContextItemSelected(item);
      }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
      {
       // Only request code 2, the wallpaper request, is handled here; other codes go to the base
       // class.
       switch (requestCode)
         {
         case 2:
           // If request is cancelled, the result arrays are empty.
           if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
            {
            // Uses the position stored before the request; a denied or cancelled request leaves
            // the wallpaper untouched.
            applyWallpaper(selectedPosition);            
            } 
           break;
         default:
           super.onRequestPermissionsResult(requestCode, permissions, grantResults);
           break;
         }
      }  
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
        {
        return super.onCreateOptionsMenu(menu);        
        }

    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
        {
        return super.onOptionsItemSelected(item);        
        }
        

    
    private String getPhotoPath(int position)
        {        
        // Indexes R.array.Gallery223510_photo_files, not the array the adapter shows, so it needs
        // an entry for every adapter position or this throws ArrayIndexOutOfBoundsException. An
        // empty entry yields "", which each caller treats as nothing to act on; otherwise the
        // asset folder is prefixed, so "a.jpg" becomes
        // "Gallery223510/gallery_1056479_908196_223510/a.jpg".
        String[] photoPaths = getResources().getStringArray(R.array.Gallery223510_photo_files);
        return !"".equals(photoPaths[position]) ? "Gallery223510/gallery_1056479_908196_223510/" + photoPaths[position] : "";
        }

    
    
    private void applyWallpaper(int position)
      {
      if (wallpaperEnabled)
        {
        // GINGERBREAD is API 9, so on any device at or above it the chooser path is taken; the
        // direct stream write below runs only on older releases where
        // WallpaperFallback.hasSystemPicker returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.hasSystemPicker())
          openWallpaperChooser(position);
        else
          {
          String photoPath = getPhotoPath(position);
          if (photoPath !=  "") 
            {
            try 
              {
              // The flag is raised before setStream because the wallpaper-changed broadcast can
              // arrive as soon as the stream is written; it is lowered on failure so a later
              // unrelated change shows no success toast.
              awaitingWallpaperSet = true;
              AssetManager assets = getResources().getAssets();
              try (InputStream is = assets.open(photoPath))
                {
                WallpaperManager.getInstance(Gallery223510.this).setStream(is);
                }
              }
            catch (IOException e) 
              {
              awaitingWallpaperSet = false;
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              }
            }
          }
        }
      }
    
    
    private void openWallpaperChooser(int position)
        {
      if (wallpaperEnabled)
        {
        String photoPath = getPhotoPath(position);
        if (photoPath !=  "") 
          {
          // The asset is copied out first because the receiving app is given a MediaStore content
          // URI, which getMediaUri finds or creates from the copied file's path.
          Uri uri = savePhotoToPictures(position, wallpaperEnabled);
          Uri contentUri = getMediaUri(this, new File(uri.getPath()));
          if (contentUri != null) 
            {
            // ACTION_ATTACH_DATA with an image type lets the user pick a wallpaper setter or any
            // other app that accepts an image; the grant flags give that app access to the URI.
            Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
            i.setDataAndType(contentUri, "image/*");
            i.putExtra("mimeType", "image/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
  
            Intent chooserIntent = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  
            try 
                {
                startActivity(chooserIntent);
                }
            catch (ActivityNotFoundException e) 
                {
                // With no activity to handle the chooser, WallpaperFallback decides between its
                // own screen and writing the asset straight to WallpaperManager, which raises
                // awaitingWallpaperSet the same way applyWallpaper does.
                if (WallpaperFallback.shouldShowFallback())
                    {
                    WallpaperFallback.showFallback(this);
                    return;
                    }
                
                // no chooser available: set the wallpaper directly
                try
                    {
                    if (photoPath != "")
                        {
                        try 
                          {
                          awaitingWallpaperSet = true;
                          try (InputStream is = getResources().getAssets().open(photoPath))
                            {
                            WallpaperManager.getInstance(this).setStream(is);
                            }
                          }
                        catch (IOException ioe) 
                          {
                          awaitingWallpaperSet = false;
                          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                          }
                        }
                    }
                catch (NullPointerException npe) {}
                }
            }
          }            
        }
        }
    
    
    
    private static Uri getMediaUri(Context context, File file) 
        {
        String path = file.getAbsolutePath();

        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ",
            new String[]{path}, null);
        if (c != null && c.moveToFirst()) 
            {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        else 
            {
            // With no row yet, a new one is inserted for an existing file and its URI returned; a
            // missing file, such as after a failed copy, yields null. The cursor is closed on both
            // branches before returning.
            if (c != null)
                c.close();
            if (file.exists()) 
                {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } 
            else 
                {
                return null;
                }
            }
        }



     private Uri savePhotoToPictures(int position, boolean asWallPaper)
        {
       Uri resultURI = null;

       String photoPath = getPhotoPath(position);
       if (photoPath !=  "") 
        {
        Uri uri = Uri.parse(photoPath);
        if (uri != null)
          {
          File dstFile = null;

            // The last segment of the asset path supplies name and extension, so ".../sunset.png"
            // gives baseName "sunset.png" and extension ".png".
            String baseName = uri.getLastPathSegment();
            String extension = baseName.substring(baseName.lastIndexOf("."));

            // For a wallpaper the name becomes "wallpaper" and the extension is kept, so the
            // example becomes "wallpaper" plus ".png"; the other branches supply "image" or
            // "wallpaper" with ".jpg" when no name is found.
            if (asWallPaper)
              {
              if (baseName != null && !"".equals(baseName))
                {
                extension = baseName.substring(baseName.lastIndexOf("."));
                baseName = "wallpaper";
                }
              else
                {
                baseName = "wallpaper";
                extension = ".jpg";
                }
              }
            else if (baseName == null || "".equals(baseName))
              {
              baseName = "image";
              extension = ".jpg";
              }

            File wallpaperFolder = null;
            // FROYO (API 8) and later use the public Pictures directory; older releases build the
            // same Pictures path under external storage by hand. Both end in the "Train Wallpaper"
            // subfolder, which is created if absent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
              wallpaperFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "" + File.separator + "Train Wallpaper");
            else
              wallpaperFolder = new File(Environment.getExternalStorageDirectory() +  File.separator + "Pictures" + File.separator + "Train Wallpaper");
            if (!wallpaperFolder.exists())
              wallpaperFolder.mkdirs();

            String resultName = wallpaperFolder.getAbsolutePath();
            if (resultName != null)
              resultName = uniqueFileUri(resultName, baseName, extension);
            if (resultName != null)
              {
              resultURI = Uri.parse(resultName);
              if (resultURI != null)
                dstFile = new File(resultURI.getPath());
              }

            if (dstFile != null)
              {
                  try
                  {
                  // openFd works only for assets stored uncompressed in the package. Otherwise it
                  // throws IOException: the partial copy is removed, the failure is shown, and the
                  // method still returns the URI, whose missing file the caller skips.
                  copyAsset(getResources().getAssets().openFd(photoPath), dstFile);

                  // Tell the media scanner about the new file so that it is
                  // immediately available to the user.
                  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultURI));
                  } 
                  catch (IOException e) 
                    {
                    e.printStackTrace();
                    dstFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
              } 
          }
        }
       
       return resultURI;
      }
       
         private static String uniqueFileUri(String folder, String fileName, String extension)
           {
           // Tries the bare name first, then appends 1, 2, and so on before the extension until no
           // file of that name exists; with wallpaper.png and wallpaper1.png present, the result
           // is wallpaper2.png.
           String resultName = fileName + extension;
           File file = new File(folder, resultName);
           int i = 0;
           while (file.exists())
             {
             i++;
             resultName = fileName + i + extension;
             file = new File(folder, resultName);
             }

           // The result is a URI string rather than a path, which is why savePhotoToPictures
           // parses it and takes getPath.
           return "file://" + folder + File.separator + resultName;
           }

         private static void copyAsset(AssetFileDescriptor srcFd, File dstFile) throws IOException 
           {
           InputStream input = null;
           OutputStream output = null;
           try 
             {
              // Copies in 8 KB chunks until read reports end of stream with -1, writing only the
              // len bytes each read returned.
              input = new BufferedInputStream(srcFd.createInputStream());
              output = new BufferedOutputStream(new FileOutputStream(dstFile));
  
              byte[] buf = new byte[8192];
              int len;
              while ((len = input.read(buf)) != -1) 
                 output.write(buf, 0, len);
               } 
             catch (IOException e) 
               {
               e.printStackTrace();
               // Rethrown after logging so savePhotoToPictures can delete the partial file and
               // report the failure.
               throw e;
               } 
             finally 
               {
               // Closing the buffered output also flushes its last buffered bytes, so the copy is
               // complete only once close returns; a failure here is rethrown like a copy failure.
               try 
                 {
                 if (input != null) 
                   input.close();
                 if (output != null) 
                   output.close();
                 } catch (IOException e) 
                   {
                   e.printStackTrace();
                   throw e;
                   }
               }
            }         

    
    @Override
    public final void onPhotoSelected(final int position) 
    {    
    try
      {
      // The content activity is loaded by name; if the class cannot be found the exception is
      // swallowed and the tap does nothing.
      Class <?> contentActivityClass = Class.forName("com.mivorio.dev908196.app1056479.Gallery223510_Content");
    
      Intent contentIntent = new Intent(this, contentActivityClass);
      contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // position comes from getAdapterPosition and can be NO_POSITION (-1) if the holder was
      // unbound when tapped. CLEAR_TOP brings an existing instance of the content activity back to
      // the top by closing the activities above it.
      contentIntent.putExtra("index_position", position);
      
      ActivityLauncher.launch(this, contentIntent);      
      }
    catch (ClassNotFoundException cnf)
      {
      }
    }

    @Override
    protected final boolean showsHomeButton() 
      {
      return false;
      }
    
    @Override
    protected final String getActivityName()
      {
        return "Photo Index";
      }
  
  /**
   * Binds each entry of R.array.Gallery223510_photo_index_files to a square thumbnail cell,
   * creating holders that report taps and long presses to the listener.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter
  {
    private               ImageLoader      imageLoader = null;
    int              filesArrayId = R.array.Gallery223510_photo_index_files;
    private final LayoutInflater inflater;
    Resources                 resources;
    String []                 paths;
    private int                 columnWidth;
    private PhotoSelectionListener listener;

 @Override
 public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
   {    
   PhotoViewHolder cHolder = (PhotoViewHolder)holder;
   
   if (cHolder != null && cHolder.thumbnail != null)
     {
     String photoPath = "Gallery223510/gallery_1056479_908196_223510/" + paths[position];
   
         ImageLoadTask loadTask = new ImageLoadTask(cHolder.thumbnail, photoPath);
         // The tag marks which path this recycled view is waiting for; it is cleared only when
         // load hands back a drawable at once, and otherwise stays set while loadTask still holds
         // the view and path.
         cHolder.thumbnail.setTag(photoPath);

         BitmapDrawable bDrawable = imageLoader.load(photoPath, loadTask);

         if (bDrawable != null)
             {
             cHolder.thumbnail.setImageDrawable(bDrawable);
             cHolder.thumbnail.setTag(null);
             }
         } 
     }
    
     public PhotoAdapter(Context context, int columnWidth, PhotoSelectionListener listener)
     {
       inflater = LayoutInflater.from(context);

       imageLoader = ImageLoader.get(context);

       resources = context.getResources();
       // Read once at construction; getItemCount and onBindViewHolder both use this array, so its
       // length sets the number of cells.
       paths = resources.getStringArray(filesArrayId);

       this.columnWidth = columnWidth;
       this.listener = listener;
     } 

   @Override
   public final int getItemCount() 
       {
       return paths.length;
       }
   
     @Override
     public final RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
     {
       // columnWidth and listener are passed through so every holder is the same square size and
       // reports to the activity.
       View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
       
       // set the view's size, margins, paddings and layout parameters
       return new PhotoViewHolder(v, columnWidth, listener);

     }

  public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
  {
    ImageView thumbnail = null;
    private PhotoSelectionListener listener;

     public PhotoViewHolder(View v, int columnWidth, PhotoSelectionListener listener) 
     {
         super(v);

         this.listener = listener;
         
         v.setOnClickListener(this); 
         // The long-press menu is registered only when at least one menu action is enabled, so an
         // empty menu is never built.
         if (wallpaperEnabled || shareEnabled)
           v.setOnCreateContextMenuListener(this);
         
         thumbnail = v.findViewById(R.id.thumbnail);

         // Makes the thumbnail a columnWidth square, matching the grid cell width computed in
         // onCreate.
         if (thumbnail != null)
           thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
     }

    @Override
     public final void onClick(View view)
     {
      if (listener != null)
       {
       // position can be NO_POSITION if the holder is no longer bound; it is passed on unchanged.
       int position = getAdapterPosition();
       listener.onPhotoSelected(position);
       }
     }
    
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View itemView, ContextMenu.ContextMenuInfo menuInfo)
      {
       // Group 1 is wallpaper and group 3 is share, the values onContextItemSelected switches on.
       int position = getAdapterPosition();
       menu.setHeaderTitle(R.string.photo_context_menu_title);
       if (wallpaperEnabled)
         menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
       if (shareEnabled)
         menu.add(3, position, 0, R.string.photo_context_menu_share);
      }
  }
 }

            /**
             * An inner class, so it reads and clears the activity's awaitingWallpaperSet;
             * wallpaper changes not started here find the flag false and show nothing.
             */
            final class WallpaperReceiver extends BroadcastReceiver 
              {

              @Override
              public final void onReceive(Context context, Intent intent) 
                {
                if (awaitingWallpaperSet) 
                 {
                 // The flag is cleared after the toast, so one set gives one confirmation.
                 Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                 awaitingWallpaperSet = false;
                 }
                }
              }
    
}
