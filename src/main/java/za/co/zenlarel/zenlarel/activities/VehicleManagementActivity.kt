package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityVehicleManagementBinding
import za.co.zenlarel.zenlarel.repositories.VehicleRepository
import za.co.zenlarel.zenlarel.utils.Globals

/**
 * The user's vehicles as driver in the ORGANISATION_ID organisation (all of them without one).
 * Leaving it tells the starting screen to reload its vehicles.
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
        VehicleRepository(this).getVehicle(driverId, listener { list ->
            binding.listVehicles.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list.map {
                getString(R.string.zp_vehicle, it.make, it.model, it.registration, it.numPassengerSeats)
            })
        })
    }
}
