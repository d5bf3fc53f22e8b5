package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityVehicleManagementBinding
import za.co.zenlarel.zenlarel.repositories.VehicleRepository
import za.co.zenlarel.zenlarel.utils.Globals

/**
 * The user's vehicles as driver in the ORGANISATION_ID organisation (all of them without one).
 * Leaving it tells the starting screen to reload its vehicles. The organisation's driver adds a
 * vehicle here: once the API has stored it, the screen closes, and the starting screen offers it.
 */
class VehicleManagementActivity : BaseActivity() {
    private lateinit var binding: ZpActivityVehicleManagementBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityVehicleManagementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setResult(Globals.RESULT_REFRESH)

        val organisationId = intent.getStringExtra("ORGANISATION_ID")
        val driverId = storedUser().organisations.find { it.id.toString() == organisationId }?.driverId
        binding.listVehicles.emptyView = binding.textEmpty
        binding.containerAdd.visibility = if (driverId == null) View.GONE else View.VISIBLE
        binding.buttonAdd.setOnClickListener {
            VehicleRepository(this).addVehicle(driverId, binding.editMake.text.toString().trim(), binding.editModel.text.toString().trim(),
                binding.editRegistration.text.toString().trim(), binding.editNumSeats.text.toString().toIntOrNull(), listener { finish() })
        }
        VehicleRepository(this).getVehicle(driverId, listener { list ->
            binding.listVehicles.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list.map {
                getString(R.string.zp_vehicle, it.make, it.model, it.registration, it.numPassengerSeats)
            })
        })
    }
}
