package za.co.zenlarel.zenlarel.activities

class AddZenlarelActivity : BaseActivity()
