package za.co.zenlarel.zenlarel.activities

import android.content.Intent
import android.os.Bundle
import za.co.zenlarel.zenlarel.databinding.ZpActivityLoginBinding
import za.co.zenlarel.zenlarel.repositories.LoginRepository
import za.co.zenlarel.zenlarel.sdk.Zenlarel
import za.co.zenlarel.zenlarel.sdk.ZenlarelSingleton
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager

/**
 * Logs in with the phone number, registers this device's installation, tells the host that setup
 * is complete and goes on to NEXT_INTENT when there is one.
 */
class LoginActivity : BaseActivity() {
    private lateinit var binding: ZpActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val spm = SharedPreferencesManager(this)
        binding.editPhoneNumber.setText(spm.getValueString(SharedPreferencesManager.PHONE_NUMBER))

        binding.buttonLogin.setOnClickListener {
            LoginRepository(this).login(binding.editPhoneNumber.text.toString().trim(), listener {
                Zenlarel.setFCMToken(this, spm.getValueString(SharedPreferencesManager.FCM_TOKEN))
                ZenlarelSingleton.setupComplete()
                intent.getParcelableExtra<Intent>("NEXT_INTENT")?.let { startActivity(it) }
                finish()
            })
        }
    }
}
