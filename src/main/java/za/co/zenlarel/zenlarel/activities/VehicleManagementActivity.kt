package za.co.zenlarel.zenlarel.activities

class VehicleManagementActivity : BaseActivity()
