package za.co.zenlarel.zenlarel.activities

import android.content.Intent
import android.os.Bundle
import za.co.zenlarel.zenlarel.databinding.ZpActivitySettingsBinding
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * The module's settings: vehicles, lift clubs, the payment card, and logging out.
 */
class SettingsActivity : BaseActivity() {
    private lateinit var binding: ZpActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.buttonVehicles.setOnClickListener { startActivity(Intent(this, VehicleManagementActivity::class.java)) }
        binding.buttonZipalongs.setOnClickListener { Zenlarel.toZipalongs(this) }
        binding.buttonAddCard.setOnClickListener { startActivity(Intent(this, AddCardActivity::class.java)) }
        binding.buttonLogout.setOnClickListener {
            Zenlarel.logout(this)
            finish()
        }
    }
}
