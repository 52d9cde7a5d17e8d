/*
 * Runs a camera face-capture screen: preview frames feed an EngineWrapper detector on one
 * background thread. Each result's box is scaled to screen pixels and shown through data binding,
 * and the latest frame is kept as a bitmap. When the user taps the verify button, that frame must
 * meet the confidence threshold and pass a head-angle check with the Face library. It is then
 * rotated, shrunk, Base64-encoded and posted in a signed request, and the intent's type chooses
 * which card call and operation code are used. The camera is opened in surfaceCreated, configured
 * and started in surfaceChanged and released in surfaceDestroyed, while the detection engine is
 * rebuilt on every onResume.
 */
package main.smart.zhifu.face.kt

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.alibaba.fastjson.JSON
import com.apkfuns.logutils.LogUtils
import com.hysoft.jnzhengyi.R
import com.hysoft.jnzhengyi.databinding.ActivityMainBinding
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tenginekit.AndroidConfig
import com.tenginekit.Face
import com.tenginekit.model.FaceDetectInfo
import com.tenginekit.model.FaceLandmarkInfo
import com.tenginekit.model.FaceLandmarkPoint

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

import main.smart.common.http.SHAActivity
import main.smart.common.util.ConstData
import main.smart.zhifu.face.camera.CameraEngine
import main.smart.zhifu.face.utils.SensorEventUtil
import main.smart.zhifu.kt.DetectionResult
import main.smart.zhifu.kt.EngineWrapper
import main.smart.zhifu.kt.NV21ToBitmap
import main.smart.zhifu.verify.ResultBean
import main.smart.zhifu.verify.view.StringDialogCallback
import main.smart.zhifu.verify.view.Util

import me.shouheng.compress.Compress
import me.shouheng.compress.strategy.Strategies
import me.shouheng.compress.strategy.config.ScaleMode

/**
 * NewApi lint is suppressed for the whole class; the runtime permission calls depend on the SDK
 * check in hasPermissions instead.
 */
@SuppressLint("NewApi")
class FaceOpenCVNewActivity : AppCompatActivity(),
    SetThresholdDialogFragment.ThresholdDialogListener {

    lateinit var binding: ActivityMainBinding
    lateinit var engineWrapper: EngineWrapper //引擎的封装
    var sensorEventUtil: SensorEventUtil? = null
    /**
     * Set and cleared inside the detection coroutine; while it is true, onPreviewFrame drops
     * incoming frames instead of queueing them.
     */
    var working = false                 //检测程序是否正在运行
    /**
     * Copied into each detection result, so a value chosen in the dialog applies from the next
     * processed frame; toVeri compares against that copy in binding.result.
     */
    var threshold = defaultThreshold        //置信度阈值
    private lateinit var scaleAnimator: ObjectAnimator
    lateinit var to_veri: Button

    /**
     * Switches to the back camera if opening the front one throws in surfaceCreated;
     * setCameraDisplayOrientation reads it to pick the mirrored or unmirrored formula.
     */
    private var cameraId = CameraInfo.CAMERA_FACING_FRONT   //前后摄像头的ID
    val previewWidth = 640     //开启的相机预览宽度
    val previewHeight = 480      //开启的相机预览高度
    val frameOrientation = 7   //检测模型的方向
    private var screenWidth = 0 //屏幕宽度
    private var screenHeight = 0  //屏幕的高度
    /**
     * Both are set in surfaceChanged just before the preview callback is registered, so every
     * frame's box is scaled with current values.
     */
    private var factorX = 0f    //矩形框缩放因子
    private var factorY = 0f
    private var camera: Camera? = null    //相机对象
    private var enginePrepared = false  //引擎是否初始化
    private var typeStr: String? = null
    private var uname: String? = null
    private var cardname: String? = null
    private var cardno: String? = null
    private var phoneno: String? = null
    private var identity: String? = null
    private var KXH: String? = null
    private var KB: String? = null
    /**
     * A field rather than a local, so it keeps its last value when binding.result has no
     * confidence.
     */
    private var veriFlag = false
    /**
     * Written by the detection thread for each processed frame and read on the main thread in
     * toVeri; it holds the latest 640x480 preview frame as a bitmap.
     */
    lateinit var mBitmap: Bitmap

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasPermissions()) {  //如果已经授权了就直接初始化，未授权则申请授权。
            init()
        } else {
            requestPermission()
        }
        // Created whether or not the permission is granted, because getFaceDegree reads its
        // orientation later.
        if (sensorEventUtil == null) {
            sensorEventUtil = SensorEventUtil(this@FaceOpenCVNewActivity)
        }
        // Configures the Face library for 640x480 camera input, the size getFaceDegree converts
        // bitmaps back to; this runs even when the camera permission is still pending.
        val androidConfig = AndroidConfig.create()
            .setCameraMode()
            .setDefaultFunc()
            .setDefaultInputImageFormat()
            .setInputImageSize(previewWidth, previewHeight)
        Face.init(this, androidConfig)
    }

    /**
     * Below API 23 permissions are granted at install time, so it returns true; otherwise it
     * returns false at the first entry of permissions that is not granted.
     */
    private fun hasPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.forEach {
                if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    private fun requestPermission() {
        // Only reached when hasPermissions returned false, which can happen only on API 23 and up;
        // the answer arrives in onRequestPermissionsResult.
        requestPermissions(permissions, permissionReqCode)
    }

    @SuppressLint("SetTextI18n")
    private fun init() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.result = DetectionResult()
        to_veri = findViewById(R.id.to_veri)
        initData()
        calculateSize()
        val mSurfaceHolder = binding.surface.holder
        mSurfaceHolder.setFormat(ImageFormat.NV21)//设置相机输出的图像格式


        // One object serves as both the surface callback and the preview callback, so
        // surfaceChanged can register itself with setPreviewCallback(this).
        mSurfaceHolder.addCallback(object : SurfaceHolder.Callback, Camera.PreviewCallback {
            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                // Either guard ends the call when there is nothing to configure, for example when
                // no camera is open.
                if (holder.surface == null) return
                if (camera == null) return
                try {
                    camera?.stopPreview()       //先停止相机预览
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val parameters = camera?.parameters
                parameters?.setPreviewSize(previewWidth, previewHeight)          //设置相机的预览宽高
                // The screen width is divided by the 480 preview height and the screen height by
                // the 640 preview width; on a 1080x2160 screen, factorX = 1080/480 = 2.25 and
                // factorY = 2160/640 = 3.375.
                factorX = screenWidth / previewHeight.toFloat()       //宽度缩放因子
                factorY = screenHeight / previewWidth.toFloat()          //高度缩放因子
                camera?.parameters = parameters
                camera?.startPreview()                             //开始预览相机
                // The callback is registered after startPreview; setCameraDisplayOrientation then
                // rotates only the on-screen preview, while the bytes handed to onPreviewFrame
                // keep the camera's own orientation.
                camera?.setPreviewCallback(this);
                setCameraDisplayOrientation();

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The callback is cleared before release so that no frame reaches a released
                // camera, and camera is nulled so that surfaceChanged and toVeri treat it as gone.
                camera?.setPreviewCallback(null)
                camera?.release()
                camera = null
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    // If the back camera also fails, the second open throws out of this callback.
                    camera = Camera.open(cameraId)                     //开启相机
                } catch (e: Exception) {
                    cameraId = CameraInfo.CAMERA_FACING_BACK     //如果相机ID打开失败，切换为后置摄像头
                    camera = Camera.open(cameraId)                 //再次尝试开启相机
                }
                try {
                    camera!!.setPreviewDisplay(
                        binding.surface.holder
                    )   //将该相机对象绑定到SurfaceView控件
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
                //相机回调函数
                if (enginePrepared && data != null && !working) {//如果引擎初始化完毕，且没有线程正在跑
                    // Every coroutine runs on the single-thread detectionContext, so detections
                    // run one after another off the main thread.
                    GlobalScope.launch(detectionContext) {//异步协程开始
                        working = true
                        val detectionResult = engineWrapper.detect(              //开始人脸检测
                            data,
                            previewWidth,
                            previewHeight,
                            frameOrientation
                        )
                        detectionResult.threshold = threshold                  //设置置信度阈值
                        // Scales the model-space box to screen pixels with factorX and factorY;
                        // see calculateBoxLocationOnScreen for a worked case.
                        val boxLocationOnScreen = calculateBoxLocationOnScreen(     //计算矩形坐标，屏幕上的矩形坐标
                            detectionResult.left,
                            detectionResult.top,
                            detectionResult.right,
                            detectionResult.bottom
                        )
                        // The bound result is what toVeri later reads for confidence and
                        // threshold.
                        binding.result = detectionResult.updateLocation(boxLocationOnScreen)       //更新检测结果，传到UI控件上
                        // A new bitmap is built from every processed frame, so mBitmap always
                        // matches the last frame the detector saw.
                        mBitmap =
                            NV21ToBitmap(this@FaceOpenCVNewActivity).nv21ToBitmap(
                                data,
                                previewWidth,
                                previewHeight
                            )
                        Log.d(
                            tag,
                            "threshold:${detectionResult.threshold}, confidence: ${detectionResult.confidence}"
                        )
                        // postInvalidate is used because this code runs on the detection thread,
                        // not the UI thread.
                        binding.rectView.postInvalidate()       //提醒更新UI
                        working = false
                    }
                }
            }
        })
        // Scales the scan view's Y from 1 to -1 and back to 1, flipping it upside down and back;
        // with REVERSE and INFINITE, each 3000 ms pass then replays backwards without end.
        scaleAnimator = ObjectAnimator.ofFloat(binding.scan, View.SCALE_Y, 1F, -1F, 1F)
        scaleAnimator.duration = 3000
        scaleAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleAnimator.repeatMode = ObjectAnimator.REVERSE
        scaleAnimator.interpolator = LinearInterpolator()
        scaleAnimator.start()
    }

    private fun initData() {
        // uname falls back to an empty string when nothing is stored; postEntityCard sends it as
        // KH.
        val sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE)
        uname = sharedPreferences.getString("uname", "")
        LogUtils.d("uname--> $uname")
        // Missing extras stay null; typeStr chooses the request in toVeri.
        typeStr = intent.getStringExtra("type")
        cardname = intent.getStringExtra("cardname")
        cardno = intent.getStringExtra("cardno")
        phoneno = intent.getStringExtra("phoneno")
        identity = intent.getStringExtra("identity")
        KXH = intent.getStringExtra("KXH")
        KB = intent.getStringExtra("KB")

    }

    /**
     * 根据角度创建旋转后的图片
     */
    fun createPhotos(
        image: Bitmap?
    ): Bitmap {
        // Rotating by -90 degrees about the centre swaps the sides, so a 640x480 frame becomes
        // 480x640. On success the input is recycled and the rotated copy is returned; if
        // createBitmap throws, the input comes back unchanged and not recycled. Callers must pass
        // a non-null bitmap, since the final !! throws on null.
        var image = image
        if (image != null) {
            val m = Matrix()
            try {
                //设置图片旋转的角度
                m.setRotate(-90F, image.width / 2f, image.height / 2f)
                //将修改后的数据创建为新的图片，并回收原图
                val rotated = Bitmap.createBitmap(
                    image, 0, 0, image.width, image.height, m,
                    true
                )
                image.recycle()
                image = rotated
            } catch (ex: Exception) {
                System.out.print("create picture error！$ex")
            }
        }
        return image!!
    }

    private fun calculateSize() {
        // Reads the display metrics once during init; the results feed the scale factors set in
        // surfaceChanged.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenWidth = metrics.widthPixels                           //获取屏幕宽度
        screenHeight = metrics.heightPixels                         //获取屏幕高度
    }

    /**
     * Maps a box from model coordinates to screen pixels, scaling x by factorX and y by factorY
     * and truncating; with 2.25 and 3.375, the box (100, 80, 300, 280) becomes (225, 270, 675,
     * 945).
     */
    private fun calculateBoxLocationOnScreen(left: Int, top: Int, right: Int, bottom: Int): Rect {
        return Rect(
            (left * factorX).toInt(),
            (top * factorY).toInt(),
            (right * factorX).toInt(),
            (bottom * factorY).toInt()
        )
    }

    //根据屏幕方向设置相机预览的显示方向
    private fun setCameraDisplayOrientation() {
        // Combines the sensor's mounting angle with the display rotation. A front camera mounted
        // at 270 with rotation 0 gives (270+0)%360 = 270, mirrored to (360-270)%360 = 90. A back
        // camera at 90 with rotation 90 gives (90-90+360)%360 = 0.
        val info = CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = windowManager.defaultDisplay
            .rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var result: Int
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360 // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360
        }
        // Only called from surfaceChanged after its null check, so camera is set here.
        camera!!.setDisplayOrientation(result)
    }

    fun setting(view: View) {
        // The chosen value comes back through onDialogPositiveClick.
        SetThresholdDialogFragment().show(supportFragmentManager, "dialog")
    }

    override fun onDialogPositiveClick(value: Float) {
        // Takes effect from the next processed frame, when onPreviewFrame copies it into the
        // result.
        threshold = value
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionReqCode) {
            // Only the first result is checked, which fits the single camera permission requested;
            // on denial the layout is never built and only a toast appears.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init()
            } else {
                Toast.makeText(this, "请授权相机权限", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        // The engine is created again on every resume, and the one before it is released.
        // enginePrepared gates onPreviewFrame, so no detection runs if init fails.
        if (::engineWrapper.isInitialized) {
            engineWrapper.destroy()
        }
        engineWrapper = EngineWrapper(assets)
        enginePrepared = engineWrapper.init()
        if (!enginePrepared) {
            Toast.makeText(this, "Engine init failed.", Toast.LENGTH_LONG).show()
        }
        super.onResume()
    }

    override fun onDestroy() {
        engineWrapper.destroy()
        // init sets the animator only once the camera permission is granted.
        if (::scaleAnimator.isInitialized) {
            scaleAnimator.cancel()
        }
        // 尚未收到任何预览帧时没有可回收的图片
        if (::mBitmap.isInitialized) {
            mBitmap.recycle()
        }
        // Shuts down the single detection thread behind the coroutine context.
        detectionContext.close()
        super.onDestroy()
    }

    /**
     * 保存至 DCIM文件夹
     */
    fun saveToDcim(bitmap: Bitmap, filename: String, context: Context): Boolean {
        // Inserts a MediaStore row and then writes a quality-100 JPEG into it, returning true and
        // sending a scan broadcast on success, or false with a toast on failure. From Android Q
        // the row is placed by relative path under DCIM; before that, the DATA column names a
        // .JPEG file in the app's external files directory. The !! after insert throws if the
        // resolver returns no URI.
        val insertImage: Boolean
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.Media.DESCRIPTION, filename)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/应用名")
        } else {
            values.put(
                MediaStore.Images.Media.DATA,
                context.getExternalFilesDir("")!!.absolutePath + "/" + filename + ".JPEG"
            )
        }
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri: Uri = context.contentResolver
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        insertImage = try {
            val outputStream = context.contentResolver.openOutputStream(uri)
            // The stream is closed on either way out.
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream?.flush()
            }
            Toast.makeText(context, context.resources.getString(R.string.save_success), Toast.LENGTH_SHORT)
                .show()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // The media row inserted above holds no image, so it goes.
            context.contentResolver.delete(uri, null, null)
            Toast.makeText(context, context.resources.getString(R.string.save_fail), Toast.LENGTH_SHORT)
                .show()
            false
        }
        if (insertImage) {
            // Asks the media scanner to pick up the newly written image.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            context.sendBroadcast(intent)
        }
        return insertImage
    }

    fun toVeri(view: View) {
        // The tap passes only if the last bound result has a confidence at or above its own
        // threshold; with the default 0.915, a confidence of 0.92 passes and 0.91 fails. When
        // confidence is null, veriFlag keeps whatever the previous tap left.
        var confidence: Float? = binding.result?.confidence
        var threshold: Float? = binding.result?.threshold
        confidence?.let {
            veriFlag = (it >= threshold!!)
        }
        if (veriFlag) {
            // 判断人脸角度
            val flag = getFaceDegree(mBitmap)
            LogUtils.e("flag-->$flag")
            if (!flag) {
                LogUtils.e("length2-%%%")
                Toast.makeText(this@FaceOpenCVNewActivity, "人脸不合格，请重新采集", Toast.LENGTH_LONG).show()
            } else {
                // createPhotos recycles mBitmap, so the preview loop must assign a fresh frame to
                // mBitmap before it is used again; the preview restarts when the request ends.
                var bitmap = createPhotos(mBitmap)
                // Compresses the rotated frame with a maximum width and height of 500 before it is
                // Base64-encoded.
                bitmap = Compress.with(this@FaceOpenCVNewActivity, bitmap)
                    .strategy(Strategies.compressor())
                    .setMaxWidth(500.0f)
                    .setMaxHeight(500.0f)
                    .setScaleMode(ScaleMode.SCALE_LARGER)
                    .asBitmap()
                    .get()!!

                var img_str = Util.bitmapToBase64(bitmap)
                // Without an open camera the tap ends here, after the frame was already rotated
                // and compressed.
                if (camera == null) return
                try {
                    camera?.stopPreview()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The type extra picks the call and its operation code: addentity sends 3,
                // editentity 4, addyun 0 and edityun 1; any other value, null included, sends
                // nothing.
                when (typeStr) {
                    "addentity" -> {
                        postEntityCard(img_str, "3")
                    }
                    "editentity" -> {
                        postEntityCard(img_str, "4")
                    }
                    "addyun" -> {
                        postYunCard(img_str, "0")
                    }
                    "edityun" -> {
                        postYunCard(img_str, "1")
                    }
                }
            }
        } else {
            Toast.makeText(this@FaceOpenCVNewActivity, "获取头像失败", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 判断人脸角度
     */
    fun getFaceDegree(bitmap: Bitmap): Boolean {
        // Checks head pose with the Face library. It returns false when no face is found;
        // otherwise it returns true only if the pitch, yaw and roll of the last face detected are
        // each within 10 in absolute value. For example, pitch 5, yaw -12 and roll 3 fail, because
        // |-12| > 10.
        var cameraOrientation: Int? = null
        if (sensorEventUtil == null) {
        } else {
            // Without a sensor util no rotation is set here, and Face keeps whatever rotation it
            // had.
            cameraOrientation = CameraEngine.getInstance().getCameraOrientation(sensorEventUtil!!.orientation)
        }
        if (cameraOrientation != null) {
            Face.Camera.setRotation(cameraOrientation - 90, false, previewWidth, previewHeight);
        }
        // The bitmap is turned back into NV21 at the 640x480 size that Face.init was configured
        // with in onCreate.
        val detectResult = Face.detect(Util.bitmapToNv21(bitmap, previewWidth, previewHeight))
        var detectInfos: List<FaceDetectInfo> = ArrayList()
        var faceLandmarkInfos: List<FaceLandmarkInfo> = ArrayList()

        // Landmarks are read only when a face was found; both lists are indexed together below,
        // one entry per face.
        if (detectResult.faceCount > 0) {
            detectInfos = detectResult.detectInfos
            faceLandmarkInfos = detectResult.landmark2d()
        }
        Log.d("#####", "processImage: " + detectInfos.size)

        // No face in the photo: nothing to take.
        if (detectInfos.isEmpty()) return false
        var pitch = 0f
        var yaw = 0f
        var roll = 0f
        if (detectInfos.size > 0) {
            val rectFS = arrayOfNulls<Rect>(detectInfos.size)

            val landmarks = ArrayList<List<FaceLandmarkPoint>>()

            // 逐个人脸取角度，以最后一个人脸为准
            for (i in detectInfos.indices) {
                rectFS[i] = detectInfos[i].asRect()
                landmarks.add(faceLandmarkInfos[i].landmarks)
                pitch = faceLandmarkInfos[i].pitch
                yaw = faceLandmarkInfos[i].yaw
                roll = faceLandmarkInfos[i].roll
                Log.d("#####", "processImage:pitch " + faceLandmarkInfos[i].pitch)
                Log.d("#####", "processImage:yaw " + faceLandmarkInfos[i].yaw)
                Log.d("#####", "processImage:roll " + faceLandmarkInfos[i].roll)
            }
        }

        /**
         * 角度限制
         */
        return !((Math.abs(pitch) > 10) || (Math.abs(yaw) > 10) || (Math.abs(roll) > 10))
    }

    /**
     * 新增/修改云公交卡
     */
    fun postYunCard(imgstr: String, operType: String) {
        // The button stays hidden until a response or error arrives, so the same face cannot be
        // submitted twice in parallel. Both bring it back and restart the preview that toVeri
        // stopped, so fresh frames replace the bitmap that createPhotos recycled.
        to_veri.visibility = View.GONE
        // The timestamp is in whole seconds, so 12345678 ms gives "12345". The same timestamp and
        // nonce are sent as parameters and also fed, with ConstData.FACETOKEN, into the SHA
        // signature.
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val nonce: String = SHAActivity.getNonceStr()
        OkGo.post<String>(ConstData.FACEURL + "/OperData")
            .tag(this)
            .params("CardNo", cardno)
            .params("KH", cardno)
            .params("OperType", operType)
            .params("timestamp", timestamp)
            .params("Img", imgstr)
            .params("nonce", nonce)
            .params("KB", "163")
            .params("KXH", KXH)
            .params(
                "signature",
                SHAActivity.encryptToSHA(
                    SHAActivity.valueSequence(timestamp, nonce, ConstData.FACETOKEN)
                )
            ) //生成signature签名
            .execute(object : StringDialogCallback(this@FaceOpenCVNewActivity) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(response: Response<String>) {
                    to_veri.visibility = View.VISIBLE
                    camera?.startPreview()
                    LogUtils.d("新增云公交卡 == ${response.body()}")
                    // The body is parsed as a ResultBean. Codes "00" and "01" close the screen,
                    // while any other code leaves it open showing the server message; a body that
                    // cannot be parsed shows a failure toast.
                    try {
                        val bean = JSON.parseObject(response.body(), ResultBean::class.java)
                        Toast.makeText(this@FaceOpenCVNewActivity, "${bean.msg}", Toast.LENGTH_LONG).show()
                        if ("00" == bean.code || "01" == bean.code) {
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@FaceOpenCVNewActivity, "获取信息失败！", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    // After StringDialogCallback's own error handling, the button and preview
                    // return so the user can try again.
                    to_veri.visibility = View.VISIBLE
                    camera?.startPreview()
                }
            })
    }

    /**
     * 新增/修改实体卡
     */
    fun postEntityCard(base64str: String, operType: String) {
        // Same flow as postYunCard, except that KH is the stored uname and the card holder's name,
        // ID card and phone number are sent too.
        to_veri.visibility = View.GONE
        var cardname_str: String = ""
        // The name is URL-encoded as UTF-8 before sending; if encoding throws
        // UnsupportedEncodingException, an empty name goes out.
        try {
            cardname_str = URLEncoder.encode(cardname, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        var nonce: String = SHAActivity.getNonceStr()
        OkGo.post<String>(ConstData.FACEURL + "/OperData")
            .tag(this)
            .headers("Content-Type","text/plain")
            .params("KH", uname)
            .params("OperType", operType)
            .params("CardNo", cardno)
            .params("Name", cardname_str)
            .params("IDCard", identity)
            .params("MobilePhone", phoneno)
            .params("Img", base64str)
            .params("timestamp", timestamp)
            .params("nonce", nonce)
            .params("signature", SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp, nonce, ConstData.FACETOKEN)))
            .params("KXH", KXH)
            .execute(object : StringDialogCallback(this@FaceOpenCVNewActivity) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(response: Response<String>) {
                    LogUtils.d("新增/修改实体公交卡 == ${response.body()}")
                    to_veri.visibility = View.VISIBLE
                    camera?.startPreview()
                    try {
                        val bean = JSON.parseObject(response.body(), ResultBean::class.java)
                        Toast.makeText(this@FaceOpenCVNewActivity, "${bean.msg}", Toast.LENGTH_LONG).show()
                        // Same result handling as postYunCard: "00" or "01" closes the screen.
                        if ("00" == bean.code || "01" == bean.code) {
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@FaceOpenCVNewActivity, "获取信息失败！", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    to_veri.visibility = View.VISIBLE
                    camera?.startPreview()
                }
            })
    }

    fun finishAct(view: View) {
        // Closes the screen without sending anything.
        finish()
    }

    companion object {
        const val tag = "MainActivity"
        /**
         * Starting value of threshold until the dialog changes it.
         */
        const val defaultThreshold: Float = 0.915F //默认置信度阈值
        val permissions = arrayOf(Manifest.permission.CAMERA)   //需要相机权限
        /**
         * Matched in onRequestPermissionsResult to pick out the answer to this request.
         */
        const val permissionReqCode = 1                   //权限申请码
    }

    /**
     * Created when the activity object is constructed, before onCreate, even though it is declared
     * last; having one thread means at most one detection runs at a time.
     */
    private val detectionContext = newSingleThreadContext(name = "detection")//异步协程，用来跑检测程序的
}
