package za.co.zenlarel.zenlarel.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * The way into every screen of the module: with a stored login it starts the NEXT_INTENT extra,
 * else LoginActivity, which gets NEXT_INTENT to start once the user has logged in.
 */
class LoginCheckActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = intent.getParcelableExtra<Intent>("NEXT_INTENT")
        if (Zenlarel.isLoggedIn(this)) {
            if (next != null) startActivity(next)
        } else {
            startActivity(Intent(this, LoginActivity::class.java).putExtra("NEXT_INTENT", next))
        }
        finish()
    }
}
