// Stand-in for the JSON writer that Google Play services' Wallet bundles: hands on to Gson.
package z4

import com.google.gson.Gson

class e_2 {
    fun s(src: Any?): String = Gson().toJson(src)
}
