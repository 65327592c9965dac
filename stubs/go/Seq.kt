// Stand-in for gomobile's go.Seq, part of the V2Ray core stand-in (see chzPsiphonAndV2ray).
package go

import android.content.Context

object Seq {
    @JvmStatic
    fun setContext(context: Context?) {}
}
