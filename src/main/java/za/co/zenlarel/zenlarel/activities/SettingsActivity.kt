package za.co.zenlarel.zenlarel.activities

class SettingsActivity : BaseActivity()
