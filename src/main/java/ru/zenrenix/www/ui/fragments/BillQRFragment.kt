/*
 * Draws a QR code for the order's receipt on a fragment page. On view creation it takes taximeter
 * data from Core. If server settings show bills and the order's fiscal status is completed, it
 * encodes the taximeter's qrCode text with ZXing into a 350 by 350 bitmap and lets the bill add
 * that bitmap to the layout. Nothing is drawn when the text is empty or encoding fails.
 */
package ru.zenrenix.www.ui.fragments

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

import java.util.EnumMap

import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.misc.Bill
import ru.zenrenix.www.service.TaximeterData

class BillQRFragment : CommonFragment() {
    var taximeter: TaximeterData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bill_qr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val data = Core.getTaximeterData()

        if (data != null) {
            taximeter = data
            createQRCode(taximeter!!.bill)
        }
    }

    private fun createQRCode(bill: Bill) {
        val view = view ?: return

        if (!ServerSettings.isShowBill()) {
            return
        }

        val qrLayout = view.findViewById<LinearLayout>(R.id.qrLayout)
        // taximeter is set in onViewCreated before this method is called from there.
        val fiscalStatus = taximeter!!.orderData.fiscalStatus
        // A null fiscal status counts as not completed, so no code is drawn.
        val isCompleted = fiscalStatus?.isCompleted == true

        if (isCompleted) {
            getImgQrCode()?.let { bill.addQrCode(qrLayout, context, it) }
        }
    }

    override fun update() {
        TODO("not implemented")
    }

    private fun getImgQrCode(): Bitmap? {
        val qrText: String = taximeter!!.qrCode

        // Empty text yields null, and the let in createQRCode then skips adding a view.
        if (qrText.isEmpty()) {
            return null
        }

        var bmpQrCode: Bitmap?
        val multiFormatWriter = MultiFormatWriter()
        try {
            // UTF-8 lets non-ASCII text be encoded, and a margin of 0 leaves no blank border
            // inside the 350 pixel matrix.
            val hints: MutableMap<EncodeHintType, Any> = EnumMap(EncodeHintType::class.java)
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.MARGIN] = 0
            val bitMatrix = multiFormatWriter.encode(taximeter!!.qrCode, BarcodeFormat.QR_CODE, 350, 350, hints)
            val bitmap = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888)
            // Each matrix cell maps to exactly one pixel: set cells become black and the others
            // white.
            for (x in 0..349) {
                for (y in 0..349) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            bmpQrCode = bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            bmpQrCode = null
        }
        return bmpQrCode
    }

}
