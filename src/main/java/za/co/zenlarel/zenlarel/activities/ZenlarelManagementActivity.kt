package za.co.zenlarel.zenlarel.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import za.co.zenlarel.zenlarel.databinding.ZpActivityZenlarelManagementBinding
import za.co.zenlarel.zenlarel.repositories.ZenlarelRepository
import za.co.zenlarel.zenlarel.sdk.Zenlarel

/**
 * The lift clubs the user belongs to.
 */
class ZenlarelManagementActivity : BaseActivity() {
    private lateinit var binding: ZpActivityZenlarelManagementBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityZenlarelManagementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.listZipalongs.emptyView = binding.textEmpty
        binding.buttonAdd.setOnClickListener { Zenlarel.toAddZipalongs(this) }
        ZenlarelRepository(this).getZipalongs(listener { list ->
            binding.listZipalongs.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list.map { it.name })
        })
    }
}
