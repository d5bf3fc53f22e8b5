package za.co.zenlarel.zenlarel.activities

class ZenlarelManagementActivity : BaseActivity()
