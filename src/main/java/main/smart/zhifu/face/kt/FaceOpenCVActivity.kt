/*
 * Captures a face from the live camera preview and submits it as a base64 photo to a card service.
 * onCreate checks camera permission, and init then binds the layout, reads the intent extras and
 * registers a surface callback. That callback opens the camera, runs a 640x480 NV21 preview, and
 * sends each frame through EngineWrapper.detect on a single detection thread. The result, scaled
 * to screen coordinates, goes into binding.result, and the same frame is decoded into mBitmap.
 * onResume rebuilds the engine, and frames are ignored until it is ready. toVeri compares
 * confidence with the threshold, checks head pose with TengineKit Face, rotates and compresses the
 * photo, then posts it through postYunCard or postEntityCard depending on the "type" extra.
 */
package main.smart.zhifu.face.kt

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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
import android.os.Build
import android.os.Bundle
import android.os.Environment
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
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import kotlin.math.abs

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
 * Implements ThresholdDialogListener so the dialog opened by setting can write a new threshold
 * back through onDialogPositiveClick.
 */
class FaceOpenCVActivity : AppCompatActivity(), SetThresholdDialogFragment.ThresholdDialogListener {
    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
         */
        const val permissionReqCode = 1
        /**
         * Only CAMERA is requested, so onRequestPermissionsResult checks just grantResults[0].
         */
        val permissions = arrayOf(Manifest.permission.CAMERA)
        const val tag = "MainActivity"
        /**
         * Starting value of threshold; toVeri accepts a frame when its confidence is greater than
         * or equal to it.
         */
        const val defaultThreshold = 0.915F
    }

    /**
     * Assigned only in init, which runs once camera permission is granted; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    private lateinit var scaleAnimator: ObjectAnimator
    lateinit var engineWrapper: EngineWrapper
    /**
     * Holds the most recently decoded preview frame, overwritten by every detection run; toVeri
     * reads it and createPhotos recycles it.
     */
    lateinit var mBitmap: Bitmap
    private var camera: Camera? = null
    /**
     * Raised while a detection runs so onPreviewFrame drops frames instead of queueing them.
     */
    var working = false
    private var enginePrepared = false
    private lateinit var to_veri: Button
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Screen-per-preview scale factors set in surfaceChanged; calculateBoxLocationOnScreen
     * multiplies the engine's box by them.
     */
    private var factorX = 0F
    private var factorY = 0F
    private var typeStr: String? = null
    private var cardname: String? = null
    private var cardno: String? = null
    private var phoneno: String? = null
    private var uname: String? = null
    private var identity: String? = null
    private var KXH: String? = null
    private var KB: String? = null
    /**
     * Keeps its last value between taps, because toVeri only reassigns it when a confidence is
     * present.
     */
    private var veriFlag = false
    //传感器初始化
    var sensorEventUtil: SensorEventUtil? = null
    var threshold = defaultThreshold
    /**
     * The front camera is preferred; surfaceCreated switches to the back camera if opening the
     * front one throws.
     */
    private var cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT
    /**
     * The fixed preview size is used for the camera parameters, detection, NV21 decoding and the
     * TengineKit input size, so they all stay in step.
     */
    val previewWidth = 640
    val previewHeight = 480
    /**
     * Passed unchanged to engineWrapper.detect for every frame.
     */
    val frameOrientation = 7
    /**
     * A single thread, so detections run one at a time off the main thread; onDestroy closes it.
     */
    private val detectionContext = newSingleThreadContext("detection")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without permission, init is deferred to onRequestPermissionsResult.
        if (hasPermissions()) {
            init()
        } else {
            requestPermission()
        }
        if (sensorEventUtil == null) {
            sensorEventUtil = SensorEventUtil(this)
        }
        // Runs whether or not permission is granted, with the input size equal to the preview size
        // so getFaceDegree can feed NV21 data of that size.
        Face.init(
            this, AndroidConfig.create()
                .setCameraMode().setDefaultFunc().setDefaultInputImageFormat()
                .setInputImageSize(previewWidth, previewHeight)
        )
    }

    private fun hasPermissions(): Boolean {
        // Below API 23, permissions are granted at install time, so the method falls through to
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    private fun requestPermission() {
        requestPermissions(permissions, permissionReqCode)
    }

    private fun init() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // An empty DetectionResult gives the layout a value before the first frame is analysed.
        binding.result = DetectionResult()
        to_veri = findViewById<Button>(R.id.to_veri)

        initData()
        calculateSize()

        val holder = binding.surface.holder
        holder.setFormat(ImageFormat.NV21)
        holder.addCallback(object : SurfaceHolder.Callback, Camera.PreviewCallback {
            //启动相机
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // surfaceChanged can arrive before surfaceCreated has opened a camera, and there
                // is then nothing to configure.
                if (holder.surface == null) {
                    return
                }
                if (camera == null) {
                    return
                }
                // Parameters are changed with the preview stopped; the exception is swallowed
                // because the preview may not be running yet.
                try {
                    camera?.stopPreview()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val parameters = camera?.parameters
                parameters?.setPreviewSize(previewWidth, previewHeight)
                // Width is divided by the preview height because the preview is shown rotated to
                // portrait; a 1080x2160 screen gives factorX = 1080/480 = 2.25 and factorY =
                // 2160/640 = 3.375.
                factorX = screenWidth / previewHeight.toFloat()
                factorY = screenHeight / previewWidth.toFloat()
                camera?.parameters = parameters
                camera?.startPreview()
                // Registers this object, so onPreviewFrame below receives every preview frame.
                camera?.setPreviewCallback(this)
                setCameraDisplayOrientation()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The preview callback is cleared before release so no frame reaches a released
                // camera; nulling camera makes surfaceChanged and toVeri stop early.
                camera?.apply {
                    setPreviewCallback(null)
                    release()
                }
                camera = null
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    camera = Camera.open(cameraId)
                } catch (e: Exception) {
                    // Fallback to the back camera; if this second open also throws, the exception
                    // propagates.
                    cameraId = CameraInfo.CAMERA_FACING_BACK
                    camera = Camera.open(cameraId)
                }
                try {
                    camera!!.setPreviewDisplay(binding.surface.holder)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
                // A frame is skipped while the engine is not ready, when the data is null, or
                // while a previous detection is still running.
                if (!enginePrepared || data == null || working) {
                    return
                }
                GlobalScope.launch(detectionContext) {
                    working = true
                    val result =
                        engineWrapper.detect(data, previewWidth, previewHeight, frameOrientation)
                    // The threshold in force at detection time travels with the result, and toVeri
                    // compares against that copy.
                    result.threshold = threshold
                    val rect =
                        calculateBoxLocationOnScreen(
                            result.left,
                            result.top,
                            result.right,
                            result.bottom
                        )
                    // The box is converted from preview to screen coordinates before being stored,
                    // so the overlay can draw it directly.
                    binding.result = result.updateLocation(rect)
                    //将data解码成bitmap
                    mBitmap = NV21ToBitmap(this@FaceOpenCVActivity)
                        .nv21ToBitmap(data, previewWidth, previewHeight)
                    Log.d(tag, "threshold:" + result.threshold + ", confidence: " + result.confidence)
                    // postInvalidate is used because this runs on the detection thread, not the UI
                    // thread.
                    binding.rectView.postInvalidate()
                    working = false
                }
            }
        })
        // The scan line flips vertically from 1 to -1 and back over 3000 ms, reversing forever;
        // onDestroy cancels it.
        scaleAnimator = ObjectAnimator.ofFloat(binding.scan, View.SCALE_Y, 1f, -1f, 1f).apply {
            duration = 3000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()
            start()
        }
    }

    //接收数据
    private fun initData() {
        //获取用户名
        val share =  getSharedPreferences("user", Context.MODE_PRIVATE)
        // Defaults to an empty string when no user name is stored.
        uname=share.getString("uname","")
        LogUtils.d("uname--> ${uname}")
        //获取上级页面的数据
        typeStr = intent.getStringExtra("type")
        cardname = intent.getStringExtra("cardname")
        cardno = intent.getStringExtra("cardno")
        phoneno = intent.getStringExtra("phoneno")
        identity = intent.getStringExtra("identity")
        KXH = intent.getStringExtra("KXH")
        KB = intent.getStringExtra("KB")
    }

    /**
     * 图片旋转90度
     */
    fun createPhotos(bitmap: Bitmap?): Bitmap {
        // On success the input bitmap is recycled and a new bitmap rotated -90° about its centre
        // is returned; if rotation throws, the input itself is returned.
        var result: Bitmap? = bitmap
        if (bitmap != null) {
            val matrix = Matrix()
            try {

                //控制图片旋转角度
                matrix.setRotate(-90f, bitmap.width / 2f, bitmap.height / 2f)
                result = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                )
                bitmap.recycle()
            } catch (e: Exception) {
                System.out.print("create picture error！$e")
            }
        }
        return result!!
    }

    //动态判断屏幕尺寸
    private fun calculateSize() {
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        screenHeight = outMetrics.heightPixels
    }

    internal fun calculateBoxLocationOnScreen(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ): Rect {
        // Each edge is scaled and truncated; with factors 2.25 and 3.375, a box at left 100 and
        // top 200 maps to 225 and 675.
        return Rect(
            (left * factorX).toInt(),
            (top * factorY).toInt(),
            (right * factorX).toInt(),
            (bottom * factorY).toInt()
        )
    }

    //设置摄像头方向
    private fun setCameraDisplayOrientation() {
        val info = CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = this.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        // A front camera is mirrored, so its angle is negated; a front sensor at 270° with
        // ROTATION_0 gives (360 - 270) % 360 = 90, and a back sensor at 90° gives 90 as well.
        var result = if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
        // Only called from surfaceChanged after its camera null check.
        camera!!.setDisplayOrientation(result)
    }

    /**
     * The View parameter matches the click-handler signature; the dialog reports back through
     * onDialogPositiveClick.
     */
    fun setting(view: View) {
        val fragment = SetThresholdDialogFragment()
        fragment.show(supportFragmentManager, "dialog")
    }

    // Applies the threshold chosen in SetThresholdDialogFragment
    override fun onDialogPositiveClick(value: Float) {
        threshold = value
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionReqCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init()
            } else {
                // On denial init never runs, so binding and the camera stay uninitialised.
                Toast.makeText(this, "请授权相机权限", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        // A fresh engine is created on every resume, and the one before it is released. Until it
        // reports ready, preview frames are ignored.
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

    //释放
    override fun onDestroy() {
        engineWrapper.destroy()
        if (::scaleAnimator.isInitialized) {
            scaleAnimator.cancel()
        }
        if (::mBitmap.isInitialized) {
            mBitmap.recycle()
        }
        // Closing the context shuts down the detection thread; it cannot be reused afterwards.
        detectionContext.close()
        super.onDestroy()
    }

    //保存bitmap到相册
    fun saveToDcim(bitmap: Bitmap, filename: String, context: Context): Boolean {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.Media.DESCRIPTION, filename)
        // From API 29 the image goes under DCIM by relative path; earlier versions get an absolute
        // file path with a .JPEG suffix in the app's external files directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + "/" + "应用名"
            )
        } else {
            values.put(MediaStore.Images.Media.DATA, context.getExternalFilesDir("")!!.absolutePath + "/" + filename + ".JPEG")
        }
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        //获取应用程序的CONTENT_URI
        val uri = context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )!!
        try {
            var outputStream: OutputStream? = context.contentResolver.openOutputStream(uri)
            // The image is saved at full JPEG quality. A null stream fails inside compress and is
            // reported as a save failure. The stream is closed on either way out.
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream?.flush()
            }
            Toast.makeText(
                context,
                context.resources.getString(R.string.save_success),
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            // The media row inserted above holds no image, so it goes.
            context.contentResolver.delete(uri, null, null)
            Toast.makeText(
                context,
                context.resources.getString(R.string.save_fail),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        // The media scanner is told about the new image only after a successful write.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        context.sendBroadcast(intent)

        return true
    }

    //可见光验证
    fun toVeri(view: View) {
        // Both values come from the latest frame's result stored by onPreviewFrame.
        var confidence = binding.result?.confidence
        var thresholdNum = binding.result?.threshold
        if (confidence != null) {
            // With confidence 0.93 and threshold 0.915, veriFlag becomes true.
            veriFlag = confidence >= thresholdNum!!
        }
        if (veriFlag) {
            // A frame that passes confidence must also pass the pose check before anything is
            // sent.
            var  flag = getFaceDegree(mBitmap)
            LogUtils.e("flag-->$flag")
            if (!flag) {
                LogUtils.e("length2-%%%")
                Toast.makeText(this, "人脸不合格，请重新采集", Toast.LENGTH_LONG).show()
            }else{
                // createPhotos recycles mBitmap here, so it must not be read again until a new
                // frame replaces it.
                val photo = createPhotos(mBitmap)
                //照片压缩
                val bitmap = Compress.with(this, photo)
                    .strategy(Strategies.compressor())
                    .setMaxWidth(500f)
                    .setMaxHeight(500f)
                    .setScaleMode(ScaleMode.SCALE_LARGER)
                    .asBitmap()
                    .get()
                val img_str = Util.bitmapToBase64(bitmap)
                // With no camera, the tap ends here without submitting.
                camera ?: return
                try {
                    camera!!.stopPreview()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Each branch passes its own OperType string to the request.
                when (typeStr) {
                    "edityun" -> postYunCard(img_str, "1")
                    "editentity" -> postEntityCard(img_str, "4")
                    "addyun" -> postYunCard(img_str, "0")
                    "addentity" -> postEntityCard(img_str, "3")
                }
            }
        } else {
            Toast.makeText(this, "获取头像失败", Toast.LENGTH_LONG).show()
        }
    }

    //判断人脸是否合格
    fun getFaceDegree(bitmap: Bitmap): Boolean {
        // Rotation is set from the sensor orientation minus 90; with no SensorEventUtil the
        // previous rotation stays in effect.
        sensorEventUtil?.let { Face.Camera.setRotation(CameraEngine.getInstance().getCameraOrientation(it.orientation) - 90, false, previewWidth, previewHeight) }
        // The bitmap is converted back to NV21 at the preview size, matching the input size given
        // to Face.init.
        val imageData = Util.bitmapToNv21(bitmap, previewWidth, previewHeight)
        val detectResult = Face.detect(imageData)

        var detectInfos = mutableListOf<FaceDetectInfo>()
        var landmarkInfos : MutableList<FaceLandmarkInfo> = mutableListOf()

        // Detections and landmarks are read only when at least one face was found; otherwise both
        // lists stay empty.
        if (detectResult.faceCount > 0) {
            detectInfos = detectResult.detectInfos
            landmarkInfos  = detectResult.landmark2d()
        }

        var pitch = 0f
        var yaw = 0f
        var roll = 0f
        Log.d("#####", "processImage: " +detectInfos.size)
        if (detectInfos.size > 0) {

                val rects: Array<Rect?> =
                        arrayOfNulls<Rect>(detectInfos.size)
                val landmarksGroup: MutableList<List<FaceLandmarkPoint>> = ArrayList<List<FaceLandmarkPoint>>()
                // pitch, yaw and roll are overwritten on each pass, so only the last face in the
                // list decides the outcome.
                for (i in 0 until detectInfos.size) {
                    rects[i] = detectInfos[i].asRect()
                    val landmarks: List<FaceLandmarkPoint> = landmarkInfos[i].landmarks
                    landmarksGroup.add(landmarks)
                    pitch = landmarkInfos[i].pitch
                    yaw = landmarkInfos[i].yaw
                    roll = landmarkInfos[i].roll
                    Log.d("#####", "processImage:pitch " +landmarkInfos[i].pitch)
                    Log.d("#####", "processImage:yaw " +landmarkInfos[i].yaw)
                    Log.d("#####", "processImage:roll " +landmarkInfos[i].roll)
                }
                // Every angle must lie within ±10; pitch 5, yaw -12 and roll 0 fail because of the
                // yaw.
                return !(abs(pitch) > 10 || abs(yaw) > 10 || abs(roll) > 10)

        } else {
            // No face in the photo: nothing to take.
            return false
        }
    }

    // 云公交卡新增
    fun postYunCard(imgStr: String, typeStr: String) {
        LogUtils.d("KH-->$uname;CardNo-->$cardno")
        // The button stays hidden until the request finishes, which prevents a second submission.
        // Both onSuccess and onError show it again and restart the preview that toVeri stopped,
        // so fresh frames replace the bitmap that createPhotos recycled.
        to_veri.visibility = View.GONE
        // The timestamp is in seconds, and the signature is built by SHAActivity from this
        // timestamp, the nonce and ConstData.FACETOKEN, so all three must be the values sent
        // alongside it.
        val time:Long = System.currentTimeMillis()/1000 // 获取当前时间戳
        val timestamp=time.toString()
        val nonce = SHAActivity.getNonceStr()
        // Tagging with the activity attaches this request to it through OkGo's tag.
        OkGo.post<String>(ConstData.FACEURL + "/OperData")
            .tag(this)
            .params("CardNo", cardno)
            .params("KH", uname)
            .params("OperType", typeStr)
            .params("timestamp",timestamp)
            // 图片base64
            .params("Img", imgStr)
            .params("nonce",nonce)
            .params("KB", KB)
            .params("KXH", KXH)
            .params("signature",SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp,nonce,ConstData.FACETOKEN)))
            .execute(object : StringDialogCallback(this) {
                override fun onSuccess(response: Response<String>) {
                    to_veri.visibility = View.VISIBLE
                    camera?.startPreview()
                    LogUtils.d("云公交卡 == " + response.body())
                    try {
                        val result = JSON.parseObject(response.body(), ResultBean::class.java)
                        Toast.makeText(this@FaceOpenCVActivity, "" + result.msg, Toast.LENGTH_LONG).show()
                        // A code of "00" or "01" closes the activity; any other code only shows
                        // the server's message.
                        if ("00" == result.code || "01" == result.code) {
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@FaceOpenCVActivity, "获取信息失败！", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    to_veri.visibility = View.VISIBLE
                    camera?.startPreview()
                }
            })
    }

    // 实体公交卡新增/修改
    fun postEntityCard(base64: String, operType: String) {
        // Hidden for the same reason as in postYunCard; both callbacks below show it again and
        // restart the preview.
        to_veri.visibility = View.GONE
        var cardname_str = ""
        try {
            // The card name is URL-encoded as UTF-8 before sending; if encoding fails, an empty
            // name is sent.
            cardname_str = URLEncoder.encode(cardname, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val time:Long = System.currentTimeMillis()/1000 // 获取当前时间戳
        val timestamp=time.toString()
        val nonce = SHAActivity.getNonceStr()
        // Unlike postYunCard, this request also sends name, ID card and phone, but not KB.
        OkGo.post<String>(ConstData.FACEURL + "/OperData").tag(this)
            .headers("Content-Type", "text/plain")
            .params("KH", uname)
            .params("OperType", operType)
            .params("CardNo", cardno)
            .params("Name", cardname_str)
            .params("IDCard", identity)
            .params("MobilePhone", phoneno)
            .params("Img", base64)
            .params("timestamp",timestamp)
            .params("nonce",nonce)
            .params("signature",SHAActivity.encryptToSHA(SHAActivity.valueSequence(timestamp,nonce,ConstData.FACETOKEN)))
            .params("KXH", KXH)
            .execute(object : StringDialogCallback(this) {
                override fun onSuccess(response: Response<String>) {
                    LogUtils.d("新增/修改实体公交卡 == " + response.body())
                    to_veri.visibility = View.VISIBLE
                    camera?.startPreview()
                    try {
                        val result = JSON.parseObject(response.body(), ResultBean::class.java)
                        Toast.makeText(this@FaceOpenCVActivity, "" + result.msg, Toast.LENGTH_LONG).show()
                        if ("00" == result.code || "01" == result.code) {
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this@FaceOpenCVActivity, "获取信息失败！", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    to_veri.visibility = View.VISIBLE
                    camera?.startPreview()
                }
            })
    }

    // 返回
    fun finishAct(view: View) {
        // Bound as a click handler; it closes the activity without submitting.
        finish()
    }
}
