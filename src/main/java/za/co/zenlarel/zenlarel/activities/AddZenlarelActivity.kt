package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import za.co.zenlarel.zenlarel.R

/**
 * How to join a lift club: the organisation's lift-club admin adds its members.
 */
class AddZenlarelActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zp_activity_add_zenlarel)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
