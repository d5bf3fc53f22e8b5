package za.co.zenlarel.zenlarel.activities

class CreateRiderRequestActivity : BaseActivity()
