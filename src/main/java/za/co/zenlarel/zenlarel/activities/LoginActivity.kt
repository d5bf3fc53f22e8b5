package za.co.zenlarel.zenlarel.activities

class LoginActivity : BaseActivity()
